/*
 * Drives the side menu panel, which shows a greeting and credit for the stored account, a list of
 * rows that depends on that account and on resource flags, a share button and a branding footer.
 * Dependencies are injected in the constructor. Once the views are bound, onViewBound sets up the
 * list, footer and top bar, and every start calls refreshMenu to rebuild rows, greeting and share
 * button. Picking a row records a tracking event and posts an event asking for another panel
 * controller to be shown, while a layout listener keeps the list sized between header and footer.
 */
package app.panelview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppHelper;
import app.di.AppModule;
import app.global.GlobalSettings;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.model.UserAccount;
import app.topbar.TopBarView;
import app.topbar.TopBarView.BarStyle;
import app.topbar.TopBarView.ButtonType;
import app.tracking.TraceableScreen;

import timber.log.Timber;

import butterknife.BindView;

import com.wamo.app.R;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class PanelControllerMainMenu
    extends PanelController
    implements View.OnLayoutChangeListener {

    public PanelControllerMainMenu() {
        // Injecting here fills the @Inject fields before any view callback runs; without this call
        // they stay null.
        AppModule.getAppComponent().inject(this);
    }

    @Inject
    protected Context context;

    @Inject
    protected AppHelper activityProvider;

    @Inject
    protected SessionManager sessionManager;

    @Inject
    protected GlobalSettings accountStore;

    @Inject
    protected EventBus eventBus;

    @Inject
    protected StringResourceProvider textProvider;

    @BindView(R.id.greeting)
    protected TextView greeting;

    @BindView(R.id.credit)
    protected TextView credit;

    @BindView(R.id.menu_header)
    protected View menuHeader;

    @BindView(R.id.menu_footer)
    protected View menuFooter;

    @BindView(R.id.button_list)
    protected RecyclerView buttonList;

    @BindView(R.id.button_share)
    protected View buttonShare;

    @BindView(R.id.container_powered_by)
    protected View poweredBy;

    @BindView(R.id.logo_powered_by)
    protected ImageView logoPoweredBy;

    @BindView(R.id.label_powered_by)
    protected TextView labelPoweredBy;

    /**
     * Created in onViewBound; refreshMenu clears and refills it, so it must exist before the first
     * refresh.
     */
    private PanelControllerMainMenuAdapter menuAdapter;

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_main_menu;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.SIDE_VIEW;
    }

    @Override
    protected final void onViewBound() {
        this.trackingManager.trackScreenView(TraceableScreen.ScreenIdentifier.MENU);
        this.menuAdapter = new PanelControllerMainMenuAdapter(this.context);
        this.buttonList.setAdapter(menuAdapter);
        this.buttonList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        // Fixed size is off because the row count changes with each refresh and the list height is
        // reset from the layout listener.
        this.buttonList.setHasFixedSize(false);

        // A boolean resource decides whether the footer shows; GONE gives its space back to the
        // layout.
        boolean showWatermark = this.context.getResources().getBoolean(R.bool.config_menu_water_mark_enabled);
        this.poweredBy.setVisibility(showWatermark ? View.VISIBLE : View.GONE);
        this.labelPoweredBy.setText(this.textProvider.formatString(R.string.app_branding).build().toString());

        Drawable logo = this.context.getResources().getDrawable(R.drawable.image_logo_wunderfleet_secondary);
        // MULTIPLY tints the logo by multiplying its pixels with the secondary foreground colour.
        logo.setColorFilter(this.context.getResources().getColor(R.color.foreground_secondary), PorterDuff.Mode.MULTIPLY);
        this.logoPoweredBy.setImageDrawable(logo);

        TopBarView topBar = this.getTopBar();
        topBar.setStyle(BarStyle.SECONDARY);
        topBar.setLeftButtonType(ButtonType.CLOSE);
        topBar.setRightButtonType(ButtonType.NONE);
        topBar.setLogoVisible(false);

        // The listener runs on every layout pass of the panel, which is how the list height
        // follows header and footer changes.
        getPanelView().addOnLayoutChangeListener(this);
    }

    // each time the menu shows, also back from another panel (as after a login): the items follow the account
    @Override
    protected final void onStart() {
        refreshMenu();
    }

    @Override
    public void onLayoutChange(View unused, int unused1, int unused2, int unused3, int unused4, int unused5, int unused6, int unused7, int unused8) {
        // Layout passes can arrive after the views have been unbound, when the bound fields are
        // null.
        if (!isBound()) {
            return;
        }
        ViewGroup.MarginLayoutParams listLayout = (ViewGroup.MarginLayoutParams) this.buttonList.getLayoutParams();
        int top = this.menuHeader.getBottom();
        int bottom = this.menuFooter.getTop();
        // Returning when nothing changed matters: setLayoutParams requests a new layout, which
        // would call this listener again and loop.
        if (listLayout.topMargin == top && listLayout.height == bottom - top) {
            return;
        }

        // Example: header bottom 120 and footer top 900 give a top margin of 120 and a height of
        // 780, filling exactly the gap.
        listLayout.topMargin = top;
        listLayout.height = bottom - top;
        this.buttonList.setLayoutParams(listLayout);
    }

    /**
     * Only the login and register rows pass a drawable; every other row is built without an icon.
     */
    private PanelOption createLogoutItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_logout), this::logout);
    }

    private PanelOption createLoginItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_login), R.drawable.icon_user_secondary, this::showLogin);
    }

    private PanelOption createRegisterItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_register), R.drawable.icon_user_add_secondary, this::showRegister);
    }

    private PanelOption createInfoItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_info), this::showInfo);
    }

    private PanelOption createImprintItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_imprint), this::showImprint);
    }

    private PanelOption createFaqItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_faq), this::showFaq);
    }

    private PanelOption createReservationItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_reservation_history), this::showReservations);
    }

    private PanelOption createProfileItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_profile), this::showProfile);
    }

    private PanelOption createIntroItem() {
        return new PanelOption(this.textProvider.getHtmlString(R.string.main_menu_button_intro), this::showIntro);
    }

    /**
     * Refreshing right after the session logout rebuilds rows, greeting and share button from
     * whatever account the store holds afterwards.
     */
    private void logout() {
        this.trackingManager.trackLogout();
        this.sessionManager.logout();
        refreshMenu();
    }

    private void showLogin() {
        this.trackingManager.trackMenuSelection("Login");
        // The panel is not opened here; the event on the bus asks the EventShow handler to display
        // a new login controller.
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerLogin()));
    }

    private void showRegister() {
        this.trackingManager.trackMenuSelection("Register");
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.REGISTRATION)));
    }

    private void showInfo() {
        this.trackingManager.trackMenuSelection("Info");
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.INFO)));
    }

    private void showImprint() {
        this.trackingManager.trackMenuSelection("Imprint");
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.IMPRINT)));
    }

    private void showFaq() {
        this.trackingManager.trackMenuSelection("FAQ");
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.HELP)));
    }

    private void showReservations() {
        this.trackingManager.trackMenuSelection("My Reservations");
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerReservationHistory()));
    }

    private void showProfile() {
        this.trackingManager.trackMenuSelection("Profile");
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.QUICK_ACCESS)));
    }

    private void showIntro() {
        this.trackingManager.trackMenuSelection("Intro");
        // Unlike the other rows, this posts through the event's own post() method instead of the
        // injected bus.
        new PanelFragment.EventShow(new PanelControllerTutorial()).post();
    }

    private void updateShareButton() {
        UserAccount account = this.accountStore.getAccount();
        boolean allow = this.context.getResources().getBoolean(R.bool.config_menu_share_with_friends_enabled);
        // Visible only when the share flag is on, an account exists and its referral code is
        // non-empty; failing any check hides the button.
        boolean visible = allow && account != null && !AppHelper.isNullOrEmpty(account.getReferralCode());
        this.buttonShare.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            return;
        }

        // The lambda captures the account read in this refresh, so the shared code comes from the
        // state at the last refreshMenu call.
        this.buttonShare.setOnClickListener(v -> shareApp(account, v));
    }

    private void shareApp(UserAccount account, View v) {
        try {
            this.trackingManager.trackAppShared();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, this.textProvider
                    .formatString(R.string.sharing_message)
                    .withArgs(this.textProvider, account.getReferralCode())
                    .toString());
            // The chooser lets the user pick the app to share with; starting it needs the current
            // activity from the provider.
            this.activityProvider.getActivity().startActivity(Intent.createChooser(intent, "Share"));

        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }

    private void rebuildMenuItems() {
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        this.menuAdapter.removeAll();
        UserAccount account = this.accountStore.getAccount();

        // Resulting order, signed out: Login, Register, then optional Intro, FAQ, Info, Imprint.
        // Signed in: Profile, My Reservations, the same optional rows, and Logout last.
        if (account == null) {
            this.menuAdapter.add(createLoginItem());
            this.menuAdapter.add(createRegisterItem());

        } else {
            this.menuAdapter.add(createProfileItem());
        }

        if (account != null) {
            this.menuAdapter.add(createReservationItem());
        }

        // Intro needs both intro pages to exist and the feature flag to be on.
        if (PanelControllerTutorial.hasIntroPages(this.context) && this.context.getResources().getBoolean(R.bool.feature_intro)) {
            this.menuAdapter.add(createIntroItem());
        }

        if (this.context.getResources().getBoolean(R.bool.config_menu_faq_enabled)) {
            this.menuAdapter.add(createFaqItem());
        }
        if (this.context.getResources().getBoolean(R.bool.config_menu_info_enabled)) {
            this.menuAdapter.add(createInfoItem());
        }
        if (this.context.getResources().getBoolean(R.bool.config_menu_imprint_enabled)) {
            this.menuAdapter.add(createImprintItem());
        }

        if (account != null) {
            this.menuAdapter.add(createLogoutItem());
        }
    }

    private void updateGreeting() {
        UserAccount account = this.accountStore.getAccount();
        if (account != null) {
            this.greeting.setText(this.textProvider.formatString(R.string.main_menu_greeting)
                .withAccount(account)
                .toString());
            this.credit.setVisibility(View.VISIBLE);
            this.credit.setText(this.textProvider.formatString(R.string.main_menu_credits)
                .withCredits(account)
                .toString());

        } else {
            // Signed out, the greeting is emptied rather than hidden, and the credit line is
            // removed from the layout.
            this.greeting.setText("");
            this.credit.setVisibility(View.GONE);
        }
    }

    private void refreshMenu() {
        // Each step only reads the stored account and none depends on another, so their order does
        // not change the result.
        rebuildMenuItems();
        updateGreeting();
        updateShareButton();
    }
}
