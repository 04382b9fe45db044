/*
 * A map overlay with locate, nearby and reader buttons. Dependencies are injected in the
 * constructor, and views are bound and click handlers set in onFinishInflate. The view listens on
 * the event bus only while attached to a window. Each user-position event enables or dims the
 * locate button. The first event also posts the user location as marker source, as a locate tap
 * does. Nearby asks the panel to show nearby vehicles, and reader launches the QR feature with the
 * current activity.
 */
package app.map;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.di.AppModule;
import app.features.QrCodeFeature;
import app.global.LocationDataProvider;
import app.panelview.PanelControllerNearbyVehicles;
import app.panelview.PanelFragment;
import app.tracking.TrackingManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View class for selectable navigation overlay
 */
public class MapWidgetSearchNavigation extends FrameLayout {

    /**
     * This field and the four below are filled by the injection in the constructor, which runs
     * before onFinishInflate reads them.
     */
    protected EventBus eventBus;

    protected AppHelper activityProvider;

    protected LocationDataProvider locationProvider;

    protected TrackingManager trackingManager;

    protected QrCodeFeature features;

    @BindView(R.id.nav_button_background)
    protected View navButtonBackground;

    @BindView(R.id.nav_button_locate)
    protected View navButtonLocate;

    @BindView(R.id.nav_button_nearby)
    protected View navButtonNearby;

    @BindView(R.id.nav_button_reader)
    protected View navButtonReader;

    private Unbinder unbinder;

    /**
     * Set by the first position event, so the automatic location post happens once per view
     * instance.
     */
    private boolean initialized = false;

    public MapWidgetSearchNavigation(@NonNull Context context) {
        this(context, null);
    }

    public MapWidgetSearchNavigation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        AppModule.getAppComponent().inject(this);
    }

    /**
     * Posts the user's current location as the position source for the map.
     */
    private void postLocationEvent() {
        eventBus.post(new MarkerPositionSource(locationProvider, true));
    }

    private void onReaderClicked(View clicked) {
        features.launch((FragmentActivity) activityProvider.getActivity());
    }

    private void onNearbyClicked(View clicked) {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerNearbyVehicles()));
    }

    private void onLocateClicked(View clicked) {
        trackingManager.trackLocateButtonTapped();
        postLocationEvent();
    }

    private void updateLocateButton(boolean hasLocation) {
        if (hasLocation) {
            navButtonLocate.setAlpha(1f);
            // Only a known position makes the button clickable, so a tap never posts a missing
            // location.
            navButtonLocate.setOnClickListener(this::onLocateClicked);
        } else { // unavailable
            // Half alpha together with the removed listener shows the button as unavailable.
            navButtonLocate.setAlpha(0.5f);
            navButtonLocate.setOnClickListener(null);
        }
    }

    public final void setNearbyVisible(boolean visible) {
        navButtonNearby.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setReaderVisible(boolean visible) {
        // Showing the reader needs both the caller's request and the feature being available;
        // otherwise the button is GONE.
        navButtonReader.setVisibility(visible && features.isAvailable() ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps events from reaching a view that is
        // off screen.
        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, because every line below uses the bound views.
        unbinder = ButterKnife.bind(this);

        int primaryColor = getContext().getResources().getColor(R.color.background_primary);
        navButtonBackground.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);

        // locate button works only with a known position, updated again on position updates
        updateLocateButton(locationProvider.getUserPosition() != null);

        navButtonNearby.setOnClickListener(this::onNearbyClicked);
        navButtonReader.setOnClickListener(this::onReaderClicked);
    }

    /**
     * Delivered on the main thread, since it changes view state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPositionUpdate(LocationDataProvider.EventUserPositionUpdate positionUpdate) {
        // enable map navigation
        updateLocateButton(locationProvider.getUserPosition() != null);

        // post a position update only the first time
        if (!initialized) {
            initialized = true;
            postLocationEvent();
        }
    }

}
