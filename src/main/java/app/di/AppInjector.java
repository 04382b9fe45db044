/*
 * Lists the classes that receive dependencies from the app-wide object graph. Each inject method
 * takes an object that already exists and fills its injected fields and methods.
 * AppComponentBuilder.build returns an instance of this interface, so it is available only after
 * an AppModule has been set. Callers must call the matching method themselves, because the graph
 * does not construct these objects. Adding a class that needs injection means adding an overload
 * here for its exact type.
 */
package app.di;

import app.AppDependencies;
import app.AppEvent;
import app.CarSharingApplication;
import app.LaunchActivity;
import app.MainActivity;
import app.api.fleetbird.FleetbirdApi;
import app.bottomsheet.BottomSheetTermsOfService;
import app.bottomsheet.BottomSheetView;
import app.cardview.CardFragment;
import app.cardview.CardViewControllerBase;
import app.cardview.CardViewModel;
import app.cardview.CardWidgetBillingAddressPicker;
import app.cardview.CardWidgetDurationPicker;
import app.cardview.CardWidgetLocation;
import app.cardview.CardWidgetReservationCountDown;
import app.cardview.CardWidgetSettingsButton;
import app.cardview.CardWidgetTally;
import app.cardview.OpenCarCardController;
import app.cardview.OpenCarDistanceController;
import app.communication.requests.ApiRequest;
import app.communication.requests.CarReservationHandlingRequest;
import app.data.vehiclequery.VehicleSource;
import app.features.FileUploadFeature;
import app.features.QrCodeFeature;
import app.features.RentalPictureFeature;
import app.features.SupportFeature;
import app.features.VideoVerificationFeature;
import app.global.CountdownTimer;
import app.global.DeepLinkHandler;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.ReservationManager;
import app.global.ServiceNotificationHandler;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.global.SupportProvider;
import app.calrenor.CalreNorDashboardView;
import app.map.ClusterMarker;
import app.map.DirectionsTask;
import app.map.GridMarkerClusterer;
import app.map.LocationMarker;
import app.map.MapFragment;
import app.map.MapMarker;
import app.map.MapMarkerGraphicProvider;
import app.map.MapMarkerManager;
import app.map.MapWidgetLocationCarousel;
import app.map.MapWidgetSearchNavigation;
import app.map.RoutePathController;
import app.map.TerritoryOverlayManager;
import app.map.UserLocationService;
import app.map.VehicleMarker;
import app.panelview.FiveStarRatingController;
import app.panelview.PanelController;
import app.panelview.PanelControllerAfterRentalPicture;
import app.panelview.PanelControllerDamageReport;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelControllerMainMenu;
import app.panelview.PanelControllerNearbyVehicles;
import app.panelview.PanelControllerNearbyVehiclesItem;
import app.panelview.PanelControllerPointOfInterestDetail;
import app.panelview.PanelControllerQrReader;
import app.panelview.PanelControllerReservationConclusion;
import app.panelview.PanelControllerReservationHistory;
import app.panelview.PanelControllerTutorial;
import app.panelview.PanelControllerVideoVerification;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelControllerWebAndroidJsInterface;
import app.panelview.PanelFragment;
import app.topbar.TopBarView;
import app.topbar.TopBarView.BarButton;
import app.tracking.AdjustTracker;
import app.tracking.FlurryTracker;
import app.tracking.TrackingManager;
import app.util.ui.MessageBinder;
import app.view.SupportDialog;
import app.view.UserVerificationBannerView;

/**
 * Implemented by DaggerAppComponent, which build creates.
 */
public interface AppInjector
{
	/**
	 * Overloads are chosen at compile time by the argument's declared type, so an object held in a
	 * variable of a listed supertype matches that supertype's method and gets only the members
	 * that type knows about.
	 */
	void inject(AppEvent event);

	void inject(CarSharingApplication instance);

	void inject(LaunchActivity target);

	void inject(MainActivity target);

	void inject(AppDependencies target);

	/**
	 * One overload per concrete type, because member injection works on the parameter's declared
	 * type and not on the runtime class.
	 */
	void inject(FleetbirdApi target);

	void inject(BottomSheetTermsOfService target);

	void inject(BottomSheetView target);

	/**
	 * Card view classes; each widget type has its own method rather than sharing one through a
	 * common base.
	 */
	void inject(CardFragment target);

	void inject(CardViewControllerBase target);

	void inject(CardViewModel target);

	void inject(CardWidgetBillingAddressPicker target);

	void inject(CardWidgetDurationPicker target);

	void inject(CardWidgetLocation target);

	void inject(CardWidgetReservationCountDown target);

	void inject(CardWidgetSettingsButton target);

	void inject(CardWidgetTally target);

	void inject(OpenCarCardController target);

	void inject(OpenCarDistanceController target);

	/**
	 * Request classes from the communication package; the more specific request type has its own
	 * overload alongside ApiRequest.
	 */
	void inject(CarReservationHandlingRequest target);

	void inject(ApiRequest target);

	void inject(VehicleSource target);

	/**
	 * Feature classes, whose providers appear as separate factories in this package.
	 */
	void inject(RentalPictureFeature target);

	void inject(SupportFeature target);

	void inject(QrCodeFeature target);

	void inject(VideoVerificationFeature target);

	void inject(FileUploadFeature fileUploadFeature);

	/**
	 * Global services and helpers; the parameter name differs from the others, but overload
	 * resolution depends only on the type.
	 */
	void inject(LocationDataProvider locationDataProvider);

	void inject(SupportProvider supportProvider);

	void inject(GlobalSettings target);

	void inject(DeepLinkHandler target);

	void inject(ReservationManager target);

	void inject(ServiceNotificationHandler target);

	void inject(StringResourceProvider target);

	void inject(CountdownTimer target);

	void inject(SessionManager target);

	void inject(CalreNorDashboardView target);

	/**
	 * Map fragment, markers, clustering and overlay classes; each marker kind is listed on its
	 * own.
	 */
	void inject(MapFragment target);

	void inject(MapMarker target);

	void inject(MapMarkerGraphicProvider target);

	void inject(MapWidgetLocationCarousel target);

	void inject(MapWidgetSearchNavigation target);

	void inject(UserLocationService target);

	void inject(VehicleMarker target);

	void inject(DirectionsTask target);

	void inject(ClusterMarker target);

	void inject(GridMarkerClusterer target);

	void inject(LocationMarker target);

	void inject(RoutePathController target);

	void inject(MapMarkerManager target);

	void inject(TerritoryOverlayManager target);

	/**
	 * Panel controllers, with a separate method for the base PanelController and for each listed
	 * controller type.
	 */
	void inject(PanelController target);

	void inject(PanelControllerAfterRentalPicture target);

	void inject(PanelControllerDamageReport target);

	void inject(PanelControllerLogin target);

	void inject(PanelControllerMainMenu target);

	void inject(PanelControllerNearbyVehicles target);

	void inject(PanelControllerNearbyVehiclesItem target);

	void inject(PanelControllerPointOfInterestDetail target);

	void inject(PanelControllerQrReader target);

	void inject(PanelControllerReservationConclusion target);

	void inject(PanelControllerReservationHistory target);

	void inject(PanelControllerTutorial target);

	void inject(PanelControllerVideoVerification target);

	void inject(PanelControllerWeb target);

	void inject(PanelControllerWebAndroidJsInterface target);

	void inject(PanelFragment target);

	void inject(FiveStarRatingController target);

	/**
	 * BarButton, nested in TopBarView, is a distinct type with its own overload next to its
	 * enclosing view.
	 */
	void inject(TopBarView.BarButton target);

	void inject(TopBarView target);

	/**
	 * Tracking classes: the manager and each tracker are injected separately.
	 */
	void inject(TrackingManager target);

	void inject(AdjustTracker target);

	void inject(FlurryTracker target);

	/**
	 * UI helpers and views from the util, view and topbar packages.
	 */
	void inject(MessageBinder messageBinder);

	void inject(UserVerificationBannerView target);

	void inject(SupportDialog target);
}
