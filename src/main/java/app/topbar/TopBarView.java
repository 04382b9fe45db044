/*
 * Builds a top bar: a linear layout holding a left button, a right button and a logo, all tinted
 * for a primary or secondary style. Dependencies are injected in onFinishInflate. Attaching binds
 * the child views, finds the buttons and logo by tag, resets both buttons to NONE, subscribes to
 * the event bus and registers the bar in TopbarAccessor under its view id; detaching undoes each
 * of these steps. setStyle recolours the background and, on API 23 and up, the status bar, then
 * reapplies both button types and the logo so their icons match. Button clicks post events instead
 * of acting directly, and the logo reloads when a ComponentHolder event arrives.
 */
package app.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.MainActivity.EventNavigateBack;
import app.di.AppModule;
import app.features.SupportFeature;
import app.global.ComponentHolder;
import app.global.GlobalSettings;
import app.model.UserAccount;
import app.panelview.PanelControllerMainMenu;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;
import app.util.ui.CustomTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopBarView extends LinearLayout {
    @Inject protected Context context;
    @Inject protected AppHelper activityProvider;
    @Inject protected GlobalSettings accountProvider;
    @Inject protected TopbarAccessor topbarAccessor;
    @Inject protected EventBus eventBus;

    /**
     * Set in onAttachedToWindow, then released and cleared in onDetachedFromWindow.
     */
    private Unbinder unbinder;
    @BindView(R.id.background) protected View background;

    /**
     * These three are found by tag only while attached and are null otherwise, so setters that use
     * them without a null check need the bar to be attached.
     */
    private BarLogo logo;
    private BarButton leftButton;
    private BarButton rightButton;

    /**
     * Kept so that later button and logo updates pick the icons for the current style.
     */
    private BarStyle style = BarStyle.PRIMARY;
    /**
     * Kept so setStyle can reapply the logo with the visibility last requested.
     */
    private boolean logoVisible = true;

    public TopBarView(Context context) {
        super(context);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setStyle(BarStyle style) {
        this.style = style;

        // Background
        final Drawable background = this.background.getBackground();
        final int color = ContextCompat.getColor(context,
                this.style == BarStyle.PRIMARY ?
                        R.color.background_primary :
                        R.color.background_secondary
        );
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // The status bar is changed only when there is a current activity with a window and the
        // device is on API 23 or later.
        final Activity activity = activityProvider.getActivity();
        @Nullable final Window window = (activity != null) ? activity.getWindow() : null;
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            int flags = window.getDecorView().getSystemUiVisibility();
            boolean isLight = false;

            int[] rgb = {
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            };

            // weighted luminance of the bar color
            int brightness = (int) (
                    (rgb[0] * 0.21) +
                    (rgb[1] * 0.72) +
                    (rgb[2] * 0.07)
                    );

            // color is light
            if (brightness >= 191) {
                isLight = true;
            }

            // With the light flag set, the system draws dark status bar icons over the light
            // colour; clearing the flag restores light icons.
            if (isLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }

        // Each button's current type is reapplied with the new style so that its icon switches to
        // the matching variant.
        leftButton.setType(leftButton.type, style);
        rightButton.setType(rightButton.type, style);
        setLogoVisible(logoVisible);
    }

    public final void setLeftButtonType(ButtonType type) {
        leftButton.setType(type, style);
    }

    public final void setLogoVisible(boolean visible) {
        logoVisible = visible;
        if (visible) {
            logo.setVisibility(VISIBLE);
            // A missing account or location gives a null id, which makes setLogoImage fall back to
            // the default logo.
            @Nullable final UserAccount userAccount = this.accountProvider.getUserAccount();
            @Nullable final Long locationId = userAccount != null ? Long.valueOf(userAccount.getLocationId()) : null;
            BarLogo.setLogoImage(logo, style, locationId);
        } else {
            logo.setVisibility(GONE);
        }
    }

    public final void setRightButtonType(ButtonType type) {
        rightButton.setType(type, style);
    }

    /**
     * Unlike the other setters, this one checks for null and so does nothing on buttons that are
     * not attached.
     */
    public final void setButtonsClickable(boolean isClickable) {
        if (leftButton != null)
            leftButton.setClickable(isClickable);
        if (rightButton != null)
            rightButton.setClickable(isClickable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding has to happen before the lookups and the NONE resets below, because those resets
        // touch the buttons' bound child views.
        unbinder = ButterKnife.bind(this);

        leftButton = findViewWithTag("bar_button_left");
        rightButton = findViewWithTag("bar_button_right");
        logo = findViewWithTag("bar_logo");

        setLeftButtonType(ButtonType.NONE);
        setRightButtonType(ButtonType.NONE);

        // Registration comes after the logo is found, so an event delivered on the main thread
        // sees a non-null logo.
        eventBus.register(this);
        topbarAccessor.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering first keeps events away from the logo reference that is cleared below.
        eventBus.unregister(this);

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        leftButton = null;
        rightButton = null;
        logo = null;

        topbarAccessor.detachView(this);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection happens here, before attachment, because onAttachedToWindow uses the injected
        // bus and accessor.
        AppModule.getAppComponent().inject(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdated(ComponentHolder ignored){
        final UserAccount userAccount = this.accountProvider.getUserAccount();
        BarLogo.setLogoImage(logo, style, userAccount != null ? Long.valueOf(userAccount.getLocationId()) : null);
    }

    public enum ButtonType {
        NONE,
        BACK,
        OPEN_MENU,
        CLOSE,
        CALL_SERVICE,
        TEXT
    }

    public enum BarStyle {
        PRIMARY,
        SECONDARY
    }

    /**
     * Maps view ids to weak references so that a registered bar can still be garbage collected.
     * getView returns null when no bar with the place's id is registered or the bar has been
     * collected.
     */
    public static final class TopbarAccessor {
        SparseArray<WeakReference<TopBarView>> views = new SparseArray<>();

        private void attachView(TopBarView view) {
            final int id = view.getId();
            // A bar whose id is 0 is rejected by throwing.
            if (id == 0) {
                throw new ExceptionInInitializerError("Unable to set topbar; Must contain tag!");
            }
            // Registering a second bar with the same id replaces the first entry.
            views.put(id, new WeakReference<>(view));
        }

        private void detachView(TopBarView view) {
            final int id = view.getId();
            // Removes the entry for this id, whichever bar currently holds it.
            views.remove(id);
        }

        @Nullable
        public final TopBarView getView(Place place) {
            @Nullable final WeakReference<TopBarView> reference = views.get(place.viewId);
            return reference != null ? reference.get() : null;
        }

        /**
         * Each place names the layout id a bar must have for getView to find it.
         */
        public enum Place {
            MAIN(R.id.topbar_main),
            PANEL(R.id.topbar_panel),
            ;

            final int viewId;
            Place(@IdRes int viewId) {
                this.viewId = viewId;
            }
        }

    }

    /**
     * Dependencies are injected in the constructor; the image and text children are bound in
     * onFinishInflate.
     */
    public static class BarButton extends FrameLayout {
        @Inject protected Context context;
        @Inject protected AppHelper activityProvider;
        @Inject protected SupportFeature feature;
        @BindView(R.id.bar_button_image) protected ImageView imageButton;
        @BindView(R.id.bar_button_text) protected CustomTextView textButton;

        private Unbinder unbinder;

        /**
         * Package-visible so the enclosing bar can read it when reapplying a style.
         */
        ButtonType type = ButtonType.NONE;

        public BarButton(@NonNull Context context) {
            this(context, null);
        }

        public BarButton(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            AppModule.getAppComponent().inject(this);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        @Override protected void onFinishInflate() {
            super.onFinishInflate();
            unbinder = ButterKnife.bind(this);
        }

        final void setType(ButtonType type, BarStyle style) {
            this.type = type;
            applyType(type, style);
        }

        /**
         * NONE hides the image with INVISIBLE, so the button keeps its space; every other type
         * shows it. The text view is hidden for every type.
         */
        private void applyType(ButtonType type, BarStyle style) {
            imageButton.setVisibility(type == ButtonType.NONE ? View.INVISIBLE : View.VISIBLE);
            textButton.setVisibility(View.GONE);

            switch (type) {
                case NONE:
                    // The listener is cleared so that a hidden button does not react to clicks.
                    setOnClickListener(null);
                    break;

                case TEXT:
                    // TEXT leaves the image visible and keeps whatever click listener was set
                    // before.
                    break;
                case OPEN_MENU:
                    applyMenuStyle(style);
                    break;
                case CALL_SERVICE:
                    applyCallStyle(style);
                    break;
                case BACK:
                    applyBackStyle(style);
                    break;
                case CLOSE:
                    applyCloseStyle(style);
                    break;
            }

        }

        private void applyBackStyle(BarStyle style) {
            imageButton.setImageResource(
                    style == BarStyle.PRIMARY ?
                            R.drawable.icon_navigation_arrow_back_primary :
                            R.drawable.icon_navigation_arrow_back_secondary
            );

            setOnClickListener(TopBarView.BarButton::onBackClicked);
        }

        private void applyCloseStyle(BarStyle style) {
            imageButton.setImageResource(
                    style == BarStyle.PRIMARY ?
                            R.drawable.icon_navigation_close_primary :
                            R.drawable.icon_navigation_close_secondary
            );

            setOnClickListener(TopBarView.BarButton::onCloseClicked);
        }

        private void applyCallStyle(BarStyle style) {
            imageButton.setImageResource(
                    style == BarStyle.PRIMARY ?
                            R.drawable.icon_action_call_primary :
                            R.drawable.icon_action_call_secondary
            );

            // The click action comes from a string resource. For example, "Faq" opens the help web
            // panel. An unrecognised value only logs a warning and sets no listener, so any
            // earlier listener stays.
            switch (getContext().getResources().getString(R.string.config_topbar_support_button_action)) {
                case "Alert":
                    setOnClickListener(this::onSupportClicked);
                    break;
                case "Faq":
                    setOnClickListener(BarButton::showHelpPanel);
                    break;
                case "CustomUrl":
                    setOnClickListener(BarButton::showCustomUrlPanel);
                    break;
                default:
                    Timber.w("Invalid topbarSupportButtonAction configuration");
                    break;
            }
        }

        private void applyMenuStyle(TopBarView.BarStyle style) {
            imageButton.setImageResource(
                    style == TopBarView.BarStyle.PRIMARY ?
                            R.drawable.icon_action_menu_primary :
                            R.drawable.icon_action_menu_secondary
            );

            setOnClickListener(BarButton::onMenuClicked);
        }

        private void onSupportClicked(View v) {
            // The current activity is cast to FragmentActivity before the support feature is
            // attached to it.
            feature.attachTo((FragmentActivity) this.activityProvider.getActivity());
        }

        /**
         * These static handlers only post events; whichever subscribers receive them do the
         * navigation or open the panel.
         */
        private static void onMenuClicked(View v) {
            new PanelFragment.EventShow(new PanelControllerMainMenu()).post();
        }

        private static void onBackClicked(View v) {
            new EventNavigateBack().post();
        }

        private static void onCloseClicked(View v) {
            // Close posts the same navigate-back event as the back button.
            new EventNavigateBack().post();
        }

        private static void showHelpPanel(View v) {
            new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.HELP)).post();
        }

        private static void showCustomUrlPanel(View v) {
            new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.CUSTOM)).post();
        }

    }

    public static class BarLogo extends FrameLayout {
        @BindView(R.id.bar_logo_image) protected ImageView image;
        private Unbinder unbinder;

        public BarLogo(@NonNull Context context) {
            this(context, null);
        }

        public BarLogo(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        @Override protected void onFinishInflate() {
            super.onFinishInflate();
            unbinder = ButterKnife.bind(this);
        }

        /**
         * Looks up a drawable named after the location and style. For example, location 12 with
         * the primary style gives "image_logo_location_12_primary". getIdentifier returns 0 when
         * no such drawable exists, and then the default logo for the style is used.
         */
        static void setLogoImage(BarLogo logo, BarStyle style, @Nullable Long locationId) {
            @Nullable Drawable drawable = null;
            if (locationId != null) {
                final int resId = logo.getResources().getIdentifier("image_logo_location_" + locationId + (
                        style == BarStyle.PRIMARY ? "_primary" : "_secondary"
                        ), "drawable", logo.getContext().getPackageName());
                if (resId != 0) {
                    drawable = logo.getResources().getDrawable(resId);
                }
            }

            Drawable finalDrawable = drawable != null ?
                    drawable :
                    logo.getResources().getDrawable(
                        style == BarStyle.PRIMARY ?
                            R.drawable.image_logo_primary :
                            R.drawable.image_logo_secondary
                    );

            logo.image.setImageDrawable(finalDrawable);
        }
    }
}
