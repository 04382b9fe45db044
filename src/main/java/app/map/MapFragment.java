/*
 * Shows a Google map that switches between a zoomed-out view and a zoomed-in vehicle view at zoom
 * 11, and loads vehicles for the visible bounds only while zoomed in. onMapReady sets up the
 * marker and territory managers and moves to the default location. Camera, touch and event bus
 * callbacks then drive camera moves, each tagged with a CameraMoveType so later callbacks know
 * what moved it. Vehicle results arrive through a debounced subscription made in onCreate, and the
 * marker manager draws them. Most map work needs onMapReady to have run first, and view-bound
 * fields exist only between onCreateView and onDestroy.
 */
package app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.api.VehicleRepository;
import app.cardview.CardFragment;
import app.data.models.Vehicle;
import app.data.vehiclequery.VehicleSource;
import app.di.AppModule;
import app.features.QrCodeFeature;
import app.global.AccountEvent;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.ReservationChangedEvent;
import app.model.Location;
import app.model.PointOfInterest;
import app.util.DelayedAction;
import app.view.OffsetAnimationView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.wamo.app.R;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MapFragment extends Fragment
        implements View.OnTouchListener, LocationSelectionListener,
        com.google.android.gms.maps.GoogleMap.OnCameraIdleListener, com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.OnMapReadyCallback {

    @BindView(R.id.search_navigation) protected MapWidgetSearchNavigation searchNavigation;
    @BindView(R.id.map) protected com.google.android.gms.maps.MapView mapView;
    @BindView(R.id.touch_detection_view) protected View touchDetectionView;
    @BindView(R.id.button_quick_qr) protected View buttonQuickQr;
    @BindView(R.id.location_picker) protected MapWidgetLocationCarousel locationPicker;
    @BindView(R.id.location_picker_container) protected OffsetAnimationView locationPickerContainer;

    @Inject protected Context context;
    @Inject protected LocationDataProvider locationProvider;
    @Inject protected org.greenrobot.eventbus.EventBus eventBus;
    @Inject protected VehicleSource dataStore;
    @Inject protected VehicleRepository api;
    @Inject protected GlobalSettings globalStore;
    @Inject protected QrCodeFeature features;

    /**
     * Set in onMapReady; it gates enableMyLocation and the default-location retry in
     * onUpdateSpotData, while isMapLoaded checks googleMap instead.
     */
    private boolean mapLoaded = false;
    /**
     * Becomes true once the my-location layer and route path are set up, so enableMyLocation does
     * that setup at most once.
     */
    private boolean myLocationEnabled = false;
    /**
     * True while the camera zoom is at least 11. It starts false, so scheduleCarsLoad does nothing
     * until the camera first crosses that level.
     */
    private boolean isZoomedIn;

    /**
     * Last points of interest received, kept so they can be redrawn when the camera zooms in
     * again; null until fetchPointsOfInterest delivers.
     */
    private Collection<PointOfInterest> pointsOfInterest;

    private Unbinder unbinder;
    private com.google.android.gms.maps.GoogleMap googleMap;
    private DelayedAction loadCarsTimer;
    private DelayedAction autoPositionTimer;
    /**
     * Target for animateToPosition. onTouch clears it, so a pending auto-position does nothing
     * once the user touches the map.
     */
    private LatLng cameraTarget;
    /**
     * Bearing for the next auto-position. It is stored even when no target is given, so
     * setVisibleArea can reapply it.
     */
    private float bearing;
    /**
     * What started the last camera move; null until the first moveCamera or touch.
     * onUpdateSpotData relies on that null to detect that the camera never moved.
     */
    private CameraMoveType cameraMoveType;
    private MapMarkerManager markerManager;
    private TerritoryOverlayManager territoryMarkers;
    private RoutePathController routePath;
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    /* android */

    @Override
    public void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);
        AppModule.getAppComponent().inject(this);
        eventBus.register(this);

        // Vehicle results for the visible bounds: results arriving within 1000 ms of each other
        // collapse to the last one, and drawing happens on the main thread because markers touch
        // the map. An error is logged and ends the stream.
        subscriptions.add(
                dataStore.inBoundsRequest()
                        .observe()
                        .debounce(1000, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((vehicles) -> showVehicles(vehicles), timber.log.Timber::e));

        // Each vehicle update is debounced the same way and only schedules a fresh bounds load.
        subscriptions.add(
                api.vehicleUpdates()
                        .debounce(1000, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onVehicleUpdate, timber.log.Timber::e));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment, container, false);

        unbinder = ButterKnife.bind(this, view);

        // MapView needs the lifecycle calls forwarded. getMapAsync later calls onMapReady, and
        // googleMap stays null until then.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        touchDetectionView.setOnTouchListener(this);

        // Must exist before setCameraTarget runs, since that method schedules this action.
        autoPositionTimer = new DelayedAction(this::animateToPosition, 666);
        buttonQuickQr.setOnClickListener(this::openQrScanner);
        searchNavigation.setReaderVisible(true);

        locationPicker.setListener(this);
        // The picker container's offset comes from the screen width: a width of 1080 px gives 1080
        // × 0.666 = 719.28, cast to 719. onCameraMove later moves the container back to this
        // offset when zooming in, and to its origin when zooming out.
        Display defaultDisplay = requireActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        locationPickerContainer.setOffset(0, (int) (point.x * 0.666F));
        locationPickerContainer.moveToOffset(false);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps event bus callbacks from running during teardown.
        eventBus.unregister(this);
        if (markerManager != null) {
            markerManager.destroy();
        }
        if (routePath != null) {
            routePath.unsubscribe();
        }

        // ButterKnife binds mapView, so mapView.onDestroy must run before unbind clears the bound
        // fields. The null check skips this when no view was ever created.
        if (unbinder != null) {
            mapView.onDestroy();
            unbinder.unbind();
            unbinder = null;
        }

        // Disposing stops debounced results from reaching showVehicles or onVehicleUpdate after
        // destruction.
        if (subscriptions != null) {
            subscriptions.dispose();
            subscriptions = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        scheduleCarsLoad();
    }

    /* public API */

    public final void setVisibleArea(int offsetX, int offsetY) {
        // Before onMapReady there is no map to pad, so the request is dropped rather than kept for
        // later.
        if (googleMap == null) {
            timber.log.Timber.w("Setting visible area aborted; map not initialized yet!");
            return;
        }

        // Only the bottom padding is applied. Setting the camera target again then re-centres with
        // the stored bearing, or only stores the bearing when a touch has cleared the target.
        googleMap.setPadding(0, 0, 0, offsetY);
        setCameraTarget(cameraTarget, bearing);
    }

    public final void setQuickQrVisible(boolean isVisible) {
        buttonQuickQr.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final boolean isMapLoaded() {
        return googleMap != null;
    }

    @Nullable
    public final MapWidgetSearchNavigation getSearchNavigation() {
        return this.searchNavigation;
    }

    /* map interface */

    // Called once the map is ready to be used.
    @Override
    public final void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // The map is stored and mapLoaded is set before enableMyLocation runs, because that method
        // returns early while mapLoaded is false.
        com.google.android.gms.maps.MapsInitializer.initialize(requireActivity());
        this.googleMap = googleMap;
        this.mapLoaded = true;

        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        this.googleMap.setOnCameraIdleListener(this);
        this.googleMap.setOnCameraMoveListener(this);

        this.markerManager = new MapMarkerManager(this.googleMap);
        this.territoryMarkers = new TerritoryOverlayManager(this.googleMap);

        this.territoryMarkers.drawTerritories();

        // Without location permission this does nothing here; onUserPositionUpdate calls it again
        // later.
        enableMyLocation();

        // Sets cameraMoveType to BY_DEFAULT_LOCATION when a default location is known. Otherwise
        // it stays null, and onUpdateSpotData moves the camera once locations arrive.
        moveToDefaultLocation();

        // The map is cleared and the territories are drawn again; a tap on the map then minimizes
        // the card.
        if (googleMap != null) {
            googleMap.clear();
            territoryMarkers.drawTerritories();
            googleMap.setOnMapClickListener(MapFragment::minimizeCard);
        }

        scheduleCarsLoad();

        // Points of interest are fetched once the map exists and handled on the main thread;
        // showPointsOfInterest also caches them.
        subscriptions.add(
                this.api.fetchPointsOfInterest()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::showPointsOfInterest, timber.log.Timber::e));
    }

    // Camera listener; switches markers and widgets when crossing the zoom threshold.
    @Override
    public final void onCameraMove() {
        // Zoom 11 is the threshold: 10.9 counts as zoomed out and 11.0 as zoomed in. The block
        // below runs only when that state flips, not on every move.
        boolean wasZoomedIn = isZoomedIn;
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        isZoomedIn = cameraPosition.zoom >= 11;

        if (wasZoomedIn != isZoomedIn) {
            if (isZoomedIn) {
                // Entering the zoomed-in view: the marker manager gets layer value 17, the cached
                // points of interest are redrawn, and the picker container moves to its offset.
                // The QR button shows if the config flag allows it, and a vehicle requested from
                // the global store is shown in a card when it is not null.
                markerManager.setLayers(googleMap, 17);
                showPointsOfInterest(pointsOfInterest);
                locationPickerContainer.moveToOffset(true);
                if (context.getResources().getBoolean(R.bool.config_prominent_scan_qr_code_button_enabled)) {
                    buttonQuickQr.setVisibility(View.VISIBLE);
                }
                globalStore.requestVehicle(MapFragment::showVehicle);

            } else {
                // Leaving it: the marker manager gets layer value 2. The picker returns to its
                // origin and the QR button hides only when the picker has several locations.
                markerManager.setLayers(googleMap, 2);
                if (locationPicker.hasMultipleLocations()) {
                    locationPickerContainer.animateToOrigin(true);
                    buttonQuickQr.setVisibility(View.GONE);
                }
            }
        }

        // While zoomed out and moved by the user, the carousel follows the camera by scrolling to
        // the location nearest the new target.
        if (locationPicker != null && !isZoomedIn && cameraMoveType == CameraMoveType.BY_USER) {
            locationPicker.scrollToNearest(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
    }

    // Camera listener; closes the card when zoomed out and reloads the cars.
    @Override
    public final void onCameraIdle() {
        // Zoomed out there is no vehicle view, so any open card is closed; scheduleCarsLoad also
        // skips the load in that state.
        if (!isZoomedIn) {
            new CardFragment.EventClose().post();
        }
        scheduleCarsLoad();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Marks the following camera moves as the user's and drops any auto-position target.
        // Returning false leaves the touch unconsumed.
        cameraMoveType = CameraMoveType.BY_USER;
        cameraTarget = null;
        return false;
    }

    /* event bus */

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onUserUpdateEvent(AccountEvent event) {
        scheduleCarsLoad();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onUpdateActiveReservation(ReservationChangedEvent event) {
        scheduleCarsLoad();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onUpdateSpotData(LocationDataProvider.EventLocationUpdate event) {
        // the camera has not moved yet: the cities came in after the map was ready
        if (mapLoaded && cameraMoveType == null) {
            moveToDefaultLocation();
        }
        scheduleCarsLoad();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onUpdateTerritoryData(LocationDataProvider.EventTerritoryUpdate event) {
        // Null until onMapReady, which draws the territories itself.
        if (territoryMarkers != null) {
            territoryMarkers.drawTerritories();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventRequestNavigation(MapFieldInjector event) {
        // Animates over 500 ms, which requires googleMap to be set.
        moveCamera(event.cameraUpdate, CameraMoveType.BY_EXTERNAL_EVENT, 500);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventRequestPosition(MarkerPositionSource event) {
        // Bearing resets to 0 when the map is missing or the event uses the location. Otherwise
        // the current bearing is kept, and setCameraTarget then schedules the animation.
        float bearing = this.googleMap == null || event.usesLocation ? 0 : this.googleMap.getCameraPosition().bearing;
        setCameraTarget(event.getPosition(), bearing);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onUserPositionUpdate(LocationDataProvider.EventUserPositionUpdate event) {
        // Retries enabling the my-location layer, which does nothing until the map is loaded and a
        // location permission is granted.
        enableMyLocation();
    }

    @Override
    public final void onLocationSelected(Location location, MapWidgetLocationCarousel.SelectionType type) {
        // Only user clicks and scrolls in the carousel move the camera; other selection types are
        // ignored.
        if (type == MapWidgetLocationCarousel.SelectionType.BY_USER_INPUT_CLICK
                || type == MapWidgetLocationCarousel.SelectionType.BY_USER_INPUT_SCROLL) {
            // A click zooms to 11, exactly the threshold, so onCameraMove switches to the vehicle
            // view. A scroll keeps the current zoom.
            float zoomLevel = type == MapWidgetLocationCarousel.SelectionType.BY_USER_INPUT_CLICK ? 11 : googleMap.getCameraPosition().zoom;
            moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location.getPosition(), zoomLevel),
                    CameraMoveType.BY_LOCATION_SELECTION, 500);
        }
    }

    /* internals */

    // The camera goes to the user's city, else the first; none is known yet after a first start without network.
    private void moveToDefaultLocation() {
        LatLng defaultLocation = this.locationProvider.getDefaultLocation();
        if (defaultLocation != null) {
            // The default zoom is parsed from a string resource, so a non-numeric value makes
            // Float.valueOf throw NumberFormatException. Duration 0 moves the camera without
            // animation.
            float zoom = Float.valueOf(context.getResources().getString(R.string.config_map_territory_default_zoom));
            moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(defaultLocation, zoom),
                    CameraMoveType.BY_DEFAULT_LOCATION, 0);
        }
    }

    private void moveCamera(com.google.android.gms.maps.CameraUpdate update, CameraMoveType type, int duration) {
        // The type is stored before moving, so the camera callbacks fired by this move see it.
        this.cameraMoveType = type;
        if (duration > 0) {
            this.googleMap.animateCamera(update, duration, null);

        } else {
            this.googleMap.moveCamera(update);
        }
    }

    private void setCameraTarget(LatLng position, float bearing) {
        this.bearing = bearing;
        // A null position keeps the old target and only updates the bearing, so no move is
        // scheduled.
        if (position == null) {
            return;
        }
        this.cameraTarget = position;
        // autoPositionTimer later calls animateToPosition with the stored target and bearing.
        autoPositionTimer.schedule();
    }

    private static void showVehicle(Vehicle vehicle) {
        // A null vehicle posts no event.
        if (vehicle != null) {
            new CardFragment.EventShowVehicle(vehicle).post();
        }
    }

    private static void minimizeCard(LatLng latLng) {
        new CardFragment.EventMinimize().post();
    }

    private void onVehicleUpdate(Vehicle vehicle)
            throws Exception {
        scheduleCarsLoad();
    }

    /* drawing */

    private void showVehicles(Collection<Vehicle> vehicles) {
        // Results that arrive before onMapReady are dropped.
        if (markerManager != null && googleMap != null) {
            markerManager.setVehicles(googleMap, vehicles);
        }
    }

    private void showPointsOfInterest(Collection<PointOfInterest> locations) {
        // Cached even when the markers cannot be drawn yet, so onCameraMove can draw them later.
        pointsOfInterest = locations;

        if (markerManager != null && googleMap != null && locations != null) {
            markerManager.setPointsOfInterest(googleMap, locations);
        }
    }

    private void openQrScanner(View unusedView) {
        features.launch(requireActivity());
    }

    private void loadCars() {
        if (!isMapLoaded()) {
            timber.log.Timber.w("Skipping loading cars; map not loaded yet.");
            return;
        }

        timber.log.Timber.d("Loading cars");
        // The request covers the visible region, and its results come back through the debounced
        // subscription from onCreate.
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        dataStore.inBoundsRequest().execute(bounds);
    }

    private void scheduleCarsLoad() {
        // Loads only in the zoomed-in view; at lower zoom no vehicle request is made.
        if (!isZoomedIn) {
            return;
        }

        // One DelayedAction is created on first use and scheduled again on each call.
        if (loadCarsTimer == null) {
            loadCarsTimer = new DelayedAction(this::loadCars, 100);
        }
        loadCarsTimer.schedule();
    }

    private void enableMyLocation() {
        // Does its setup at most once, and only after onMapReady.
        if (this.myLocationEnabled || !this.mapLoaded) {
            return;
        }
        // Either fine or coarse location permission is enough. Without an activity or permission
        // nothing is enabled, and a later call can retry.
        if (getActivity() != null
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            this.myLocationEnabled = true;

            googleMap.setMyLocationEnabled(true);

            // The route path is created only once the my-location layer is on; onDestroy
            // unsubscribes it.
            routePath = new RoutePathController(googleMap);
            routePath.subscribeVehicleUpdates();
        }
    }

    private void animateToPosition() {
        // Moves to zoom 17 with tilt 0 over 250 ms. A target cleared by a touch cancels the move.
        if (googleMap != null && cameraTarget != null) {
            moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraTarget, 17, 0, bearing)),
                    CameraMoveType.BY_AUTO_POSITIONER, 250);
        }
    }

    /**
     * Keeps track whether a camera move was performed by user, or by an
     * external event.
     */
    enum CameraMoveType {
        /**
         * onTouch sets BY_USER; the other values come through moveCamera.
         */
        BY_USER,
        BY_EXTERNAL_EVENT,
        BY_DEFAULT_LOCATION,
        BY_AUTO_POSITIONER,
        BY_LOCATION_SELECTION
    }
}
