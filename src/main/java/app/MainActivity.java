/*
 * Hosts the map, card and panel fragments, forwards deep links and permission and activity results
 * to helpers, and reacts to bus events. onCreate injects, adds the fragments on first creation,
 * registers on the bus and starts or stops the location service from the stored reservation. After
 * that, onReservationChanged keeps the service in step. A keyboard watcher runs on every layout
 * pass and posts an event only when the keyboard state flips. A main-thread handler runs the user
 * refresh task while the activity is resumed.
 */
package app;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.api.VehicleRepository;
import app.cardview.CardFragment;
import app.data.vehiclequery.VehicleSource;
import app.di.AppModule;
import app.features.FileUploadFeature;
import app.global.DeepLinkHandler;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.ReservationChangedEvent;
import app.map.MapFragment;
import app.map.UserLocationService;
import app.panelview.PanelControllerTutorial;
import app.panelview.PanelFragment;
import app.topbar.TopBarView;
import app.tracking.TrackingManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapsInitializer;
import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one screen: the map with the vehicle card, the panels, the top bar, the bottom sheet and the HUD.
 */
public class MainActivity extends FragmentActivity {

    VehicleRepository api;
    AppHelper activityAccessor;
    VehicleSource vehicleSource;
    FileUploadFeature fileUploadFeature;
    LocationDataProvider locationProvider;
    GlobalSettings globalSettings;
    DeepLinkHandler deeplinkManager;
    TopBarView.TopbarAccessor topbarAccessor;
    TrackingManager trackingManager;
    EventBus bus;
    /**
     * Runs refreshUserTask 7000 ms after each onResume on the main thread; onPause removes it, so
     * a pause within those seconds cancels the run.
     */
    final Handler refreshUserHandler = new Handler(Looper.getMainLooper());
    private final UserRefreshTask refreshUserTask = new UserRefreshTask(this);
    /**
     * Last keyboard state that was posted; it starts false, so a keyboard already open on the
     * first layout is reported as APPEARED.
     */
    private boolean keyboardVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.getAppComponent().inject(this);
        activityAccessor.setActivity(this);
        setContentView(R.layout.activity_main);

        // A null bundle means first creation; on recreation the fragment manager restores the
        // fragments, and adding them again would stack duplicates. commitNow adds them at once, so
        // onBackPressed can find them by container id. If the Maps initializer does not return
        // SUCCESS, an UpdateFragment takes the map container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_map, MapsInitializer.initialize(this) == ConnectionResult.SUCCESS ? new MapFragment() : new UpdateFragment())
                    .add(R.id.container_card, new CardFragment())
                    .add(R.id.container_panel, new PanelFragment())
                    .commitNow();
        }

        View content = findViewById(android.R.id.content);
        // The listener fires on every layout pass; detectKeyboardChange filters these down to
        // actual changes.
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> detectKeyboardChange(content));

        TopBarView topBar = findViewById(R.id.topbar_main);
        topBar.post(() -> topBar.setLeftButtonType(TopBarView.ButtonType.OPEN_MENU));

        // Handles the link this activity was started with; links that arrive while it runs come
        // through onNewIntent.
        deeplinkManager.handleDeepLink(getIntent());
        PanelControllerTutorial.showOnFirstLaunch(this);
        // Registered here and unregistered in onDestroy, so onReservationChanged receives events
        // for the whole life of the activity.
        bus.register(this);
        setLocationServiceRunning(globalSettings.hasActiveReservation());
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deeplinkManager.handleDeepLink(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityAccessor.setActivity(this);
        LocationPermissionHelper.requestLocationPermission(this);
        refreshUserHandler.postDelayed(refreshUserTask, 7000L);
    }

    @Override
    protected void onPause() {
        refreshUserHandler.removeCallbacks(refreshUserTask);
        // Position updates stop while the activity is in the background.
        locationProvider.setPositionUpdatesEnabled(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        PanelFragment panels = (PanelFragment) getSupportFragmentManager().findFragmentById(R.id.container_panel);
        CardFragment card = (CardFragment) getSupportFragmentManager().findFragmentById(R.id.container_card);
        // Open panels take the back press as a step back. Otherwise the card may consume it, and
        // the default back handling runs only when the card returns false.
        if (panels.isShowing()) {
            new EventNavigateBack().post();
        } else if (!card.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FileUploadFeature ignores results with any request code other than its own.
        fileUploadFeature.onActivityResult(requestCode, resultCode, data);
    }

    /** The app is in front and may use the position: report the app open and follow the user. */
    void trackAppGotActive() {
        trackingManager.trackAppResumed();
        LocationPermissionHelper.requestPositionUpdates(this, true);
    }

    void onDeniedLocationPermission() {
        trackingManager.trackGpsPermissionDenied();
    }

    void setPositionUpdatesEnabled(boolean enabled) {
        locationProvider.setPositionUpdatesEnabled(enabled);
    }

    /** While a car is reserved, the location service vibrates when the user comes near. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationChanged(ReservationChangedEvent event) {
        setLocationServiceRunning(event.getReservation() != null);
    }

    private void setLocationServiceRunning(boolean running) {
        Intent service = new Intent(this, UserLocationService.class);
        // Starting a service that is already running makes no second instance, and stopping a
        // stopped one has no effect, so this can be called on every change.
        if (running) {
            startService(service);
        } else {
            stopService(service);
        }
    }

    private void detectKeyboardChange(View content) {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // The keyboard counts as shown when the visible frame is shorter than the root view by
        // more than a quarter of the root's height. For example, a root of 2000 px with a visible
        // frame of 1200 px gives 800 > 500, so shown; a visible frame of 1900 px gives 100, so
        // hidden.
        boolean visibleNow = content.getRootView().getHeight() - visible.height() > content.getRootView().getHeight() / 4;
        if (visibleNow != keyboardVisible) {
            keyboardVisible = visibleNow;
            new EventDetectKeyboardChange(visibleNow ? EventDetectKeyboardChange.EventType.APPEARED
                    : EventDetectKeyboardChange.EventType.DISAPPEARED).post();
        }
    }

    /** Back navigation: the panels go back one step. */
    public static class EventNavigateBack extends AppEvent {
    }

    /** The soft keyboard appeared or disappeared. */
    public static class EventDetectKeyboardChange extends AppEvent {
        public final EventType type;

        EventDetectKeyboardChange(EventType type) {
            this.type = type;
        }

        public enum EventType {
            APPEARED,
            DISAPPEARED
        }
    }
}
