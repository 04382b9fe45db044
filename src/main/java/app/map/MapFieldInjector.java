/*
 * Gives package-local write access to the dependency fields of the map classes through static
 * setters, one per field. Each setter assigns its argument to the named field of the given object,
 * with no null check and no return value. Separately, an instance is a small message that wraps a
 * single Maps CameraUpdate, and LocationMarker.onClick posts one on the EventBus to hand a camera
 * move to its subscribers. The setters and the message share no state.
 */
package app.map;

import android.app.Application;
import android.content.Context;

import app.AppHelper;
import app.api.VehicleRepository;
import app.data.vehiclequery.VehicleSource;
import app.features.QrCodeFeature;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.calrenor.HudMessageQueue;
import app.tracking.TrackingManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Static setters for the injected fields of the map classes.
 * An instance carries a camera update for the map.
 */
public class MapFieldInjector {

    /**
     * The field is final and package-private, so the update is fixed at construction and can be
     * read directly by classes in app.map that receive the event; it is stored as given, even when
     * it is null.
     */
    final com.google.android.gms.maps.CameraUpdate cameraUpdate;

    public MapFieldInjector(
        com.google.android.gms.maps.CameraUpdate cameraUpdate
    ) {
        this.cameraUpdate = cameraUpdate;
    }

    /**
     * The setters do not depend on each other, so the order in which they are called does not
     * matter.
     */
    public static void setMapFragmentContext(MapFragment map, Context context) {
        map.context = context;
    }

    public static void setMapFragmentApi(MapFragment map, VehicleRepository api) {
        map.api = api;
    }

    public static void setMapFragmentDataStore(MapFragment map, VehicleSource dataStore) {
        map.dataStore = dataStore;
    }

    public static void setMapFragmentFeatures(MapFragment map, QrCodeFeature features) {
        map.features = features;
    }

    public static void setMapFragmentLocationProvider(MapFragment map, LocationDataProvider locationProvider) {
        map.locationProvider = locationProvider;
    }

    public static void setMapFragmentSettings(MapFragment map, GlobalSettings globalStore) {
        map.globalStore = globalStore;
    }

    public static void setMapFragmentEventBus(MapFragment map, EventBus eventBus) {
        map.eventBus = eventBus;
    }

    /**
     * This setter takes the base MapMarker type, so it fills graphicProvider for any subclass; the
     * VehicleMarker and LocationMarker variants below write that same inherited field through the
     * subtype.
     */
    public static void setMapMarkerGraphicProvider(MapMarker marker, MapMarkerGraphicProvider provider) {
        marker.graphicProvider = provider;
    }

    /**
     * A provider's context and event bus are set separately, and a provider given only one of them
     * keeps whatever the other field already held.
     */
    public static void setMarkerGraphicProviderContext(MapMarkerGraphicProvider provider, Context context) {
        provider.context = context;
    }

    public static void setMarkerGraphicProviderEventBus(MapMarkerGraphicProvider provider, EventBus eventBus) {
        provider.eventBus = eventBus;
    }

    /**
     * The carousel's field is named locationDataProvider, unlike the locationProvider field
     * written on the other classes.
     */
    public static void setCarouselLocationProvider(MapWidgetLocationCarousel carousel, LocationDataProvider locationProvider) {
        carousel.locationDataProvider = locationProvider;
    }

    public static void setCarouselEventBus(MapWidgetLocationCarousel carousel, EventBus eventBus) {
        carousel.eventBus = eventBus;
    }

    /**
     * The AppHelper argument lands in a field named activityProvider here and in one named
     * activityTracker on ClusterMarker.
     */
    public static void setNavigationActivityProvider(MapWidgetSearchNavigation navigation, AppHelper activityProvider) {
        navigation.activityProvider = activityProvider;
    }

    public static void setNavigationFeatures(MapWidgetSearchNavigation navigation, QrCodeFeature features) {
        navigation.features = features;
    }

    public static void setNavigationLocationProvider(MapWidgetSearchNavigation navigation, LocationDataProvider locationProvider) {
        navigation.locationProvider = locationProvider;
    }

    public static void setNavigationTrackingManager(MapWidgetSearchNavigation navigation, TrackingManager trackingManager) {
        navigation.trackingManager = trackingManager;
    }

    public static void setNavigationEventBus(MapWidgetSearchNavigation navigation, EventBus eventBus) {
        navigation.eventBus = eventBus;
    }

    public static void setServiceApplication(UserLocationService service, Application application) {
        service.application = application;
    }

    public static void setServiceContext(UserLocationService service, Context context) {
        service.context = context;
    }

    public static void setServiceLocationProvider(UserLocationService service, LocationDataProvider locationProvider) {
        service.locationProvider = locationProvider;
    }

    /**
     * VehicleMarker hands api to its VehicleTypeFallback inside the constructor, and the lookups
     * in getLabel and createGraphicBuilder go through that copied reference. Calling this setter
     * after construction therefore changes marker.api but not the repository those lookups use.
     */
    public static void setVehicleMarkerApi(VehicleMarker marker, VehicleRepository api) {
        marker.api = api;
    }

    public static void setVehicleMarkerEventBus(VehicleMarker marker, EventBus eventBus) {
        marker.eventBus = eventBus;
    }

    public static void setVehicleMarkerGraphicProvider(VehicleMarker marker, MapMarkerGraphicProvider provider) {
        marker.graphicProvider = provider;
    }

    /**
     * LocationMarker.onClick posts through this bus, so it has to be set before the marker can be
     * clicked.
     */
    public static void setLocationMarkerEventBus(LocationMarker marker, EventBus eventBus) {
        marker.eventBus = eventBus;
    }

    public static void setLocationMarkerGraphicProvider(LocationMarker marker, MapMarkerGraphicProvider provider) {
        marker.graphicProvider = provider;
    }

    public static void setClusterMarkerContext(ClusterMarker marker, Context context) {
        marker.context = context;
    }

    public static void setClusterMarkerActivityProvider(ClusterMarker marker, AppHelper activityTracker) {
        marker.activityTracker = activityTracker;
    }

    public static void setClusterMarkerEventBus(ClusterMarker marker, EventBus eventBus) {
        marker.eventBus = eventBus;
    }

    public static void setClusterMarkerGraphicProvider(ClusterMarker marker, MapMarkerGraphicProvider provider) {
        marker.graphicProvider = provider;
    }

    public static void setGridClustererContext(GridMarkerClusterer clusterer, Context context) {
        clusterer.context = context;
    }

    public static void setMarkerManagerContext(MapMarkerManager manager, Context context) {
        manager.context = context;
    }

    public static void setMarkerManagerLocationProvider(MapMarkerManager manager, LocationDataProvider locationProvider) {
        manager.locationProvider = locationProvider;
    }

    public static void setMarkerManagerGraphicProvider(MapMarkerManager manager, MapMarkerGraphicProvider provider) {
        manager.graphicProvider = provider;
    }

    public static void setMarkerManagerEventBus(MapMarkerManager manager, EventBus eventBus) {
        manager.eventBus = eventBus;
    }

    /**
     * RoutePathController keeps its repository in a field named apiService rather than api.
     */
    public static void setRoutePathContext(RoutePathController controller, Context context) {
        controller.context = context;
    }

    public static void setRoutePathApi(RoutePathController controller, VehicleRepository apiService) {
        controller.apiService = apiService;
    }

    public static void setRoutePathEventBus(RoutePathController controller, EventBus eventBus) {
        controller.eventBus = eventBus;
    }

    public static void setTerritoryOverlayContext(TerritoryOverlayManager manager, Context context) {
        manager.context = context;
    }

    public static void setTerritoryOverlayLocationProvider(TerritoryOverlayManager manager, LocationDataProvider locationProvider) {
        manager.locationProvider = locationProvider;
    }

    /**
     * The HudMessageQueue is stored in the field calreNor; no other setter here takes that type.
     */
    public static void setTerritoryOverlayCalreNor(TerritoryOverlayManager manager, HudMessageQueue calreNor) {
        manager.calreNor = calreNor;
    }

}
