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
import app.topbar.TopBarView$BarButton;
import app.tracking.AdjustTracker;
import app.tracking.FlurryTracker;
import app.tracking.TrackingManager;
import app.util.ui.MessageBinder;
import app.view.SupportDialog;
import app.view.UserVerificationBannerView;

public interface AppInjector
{
	void injectAppEvent(AppEvent event);

	void injectCarSharingApplication(CarSharingApplication instance);

	void injectLaunchActivity(LaunchActivity target);

	void injectMainActivity(MainActivity target);

	void injectAppDependencies(AppDependencies target);

	void injectFleetbirdApi(FleetbirdApi target);

	void injectBottomSheetTermsOfService(BottomSheetTermsOfService target);

	void injectBottomSheetView(BottomSheetView target);

	void injectCardFragment(CardFragment target);

	void injectCardViewControllerBase(CardViewControllerBase target);

	void injectCardViewModel(CardViewModel target);

	void injectCardWidgetBillingAddressPicker(CardWidgetBillingAddressPicker target);

	void injectCardWidgetDurationPicker(CardWidgetDurationPicker target);

	void injectCardWidgetLocation(CardWidgetLocation target);

	void injectCardWidgetReservationCountDown(CardWidgetReservationCountDown target);

	void injectCardWidgetSettingsButton(CardWidgetSettingsButton target);

	void injectCardWidgetTally(CardWidgetTally target);

	void injectOpenCarCardController(OpenCarCardController target);

	void injectOpenCarDistanceController(OpenCarDistanceController target);

	void injectCarReservationHandlingRequest(CarReservationHandlingRequest target);

	void injectApiRequest(ApiRequest target);

	void injectVehicleSource(VehicleSource target);

	void injectRentalPictureFeature(RentalPictureFeature target);

	void injectSupportFeature(SupportFeature target);

	void injectQrCodeFeature(QrCodeFeature target);

	void injectVideoVerificationFeature(VideoVerificationFeature target);

	void injectWebFeature(FileUploadFeature fileUploadFeature);

	void injectLocationDataProvider(LocationDataProvider locationDataProvider);

	void injectSupportProvider(SupportProvider supportProvider);

	void injectGlobalSettings(GlobalSettings target);

	void injectDeeplinkManager(DeepLinkHandler target);

	void injectReservationManager(ReservationManager target);

	void injectServiceNotificationHandler(ServiceNotificationHandler target);

	void injectStringResourceProvider(StringResourceProvider target);

	void injectCountdownTimer(CountdownTimer target);

	void injectSessionManager(SessionManager target);

	void injectCalreNorDashboardView(CalreNorDashboardView target);

	void injectMapFragment(MapFragment target);

	void injectMapMarker(MapMarker target);

	void injectMapMarkerGraphicProvider(MapMarkerGraphicProvider target);

	void injectMapWidgetLocationCarousel(MapWidgetLocationCarousel target);

	void injectMapWidgetSearchNavigation(MapWidgetSearchNavigation target);

	void injectUserLocationService(UserLocationService target);

	void injectVehicleMarker(VehicleMarker target);

	void injectDirectionsTask(DirectionsTask target);

	void injectClusterMarker(ClusterMarker target);

	void injectGridMarkerClusterer(GridMarkerClusterer target);

	void injectLocationMarker(LocationMarker target);

	void injectRoutePathController(RoutePathController target);

	void injectMapMarkerManager(MapMarkerManager target);

	void injectTerritoryOverlayManager(TerritoryOverlayManager target);

	void injectPanelController(PanelController target);

	void injectPanelControllerAfterRentalPicture(PanelControllerAfterRentalPicture target);

	void injectPanelControllerDamageReport(PanelControllerDamageReport target);

	void injectPanelControllerLogin(PanelControllerLogin target);

	void injectPanelControllerMainMenu(PanelControllerMainMenu target);

	void injectPanelControllerNearbyVehicles(PanelControllerNearbyVehicles target);

	void injectPanelControllerNearbyVehiclesItem(PanelControllerNearbyVehiclesItem target);

	void injectPanelControllerPointOfInterestDetail(PanelControllerPointOfInterestDetail target);

	void injectPanelControllerQrReader(PanelControllerQrReader target);

	void injectPanelControllerReservationConclusion(PanelControllerReservationConclusion target);

	void injectPanelControllerReservationHistory(PanelControllerReservationHistory target);

	void injectPanelControllerTutorial(PanelControllerTutorial target);

	void injectPanelControllerVideoVerification(PanelControllerVideoVerification target);

	void injectPanelControllerWeb(PanelControllerWeb target);

	void injectPanelControllerWebAndroidJsInterface(PanelControllerWebAndroidJsInterface target);

	void injectPanelFragment(PanelFragment target);

	void injectFiveStarRatingController(FiveStarRatingController target);

	void injectTopBarViewBarButton(TopBarView$BarButton target);

	void injectTopBarView(TopBarView target);

	void injectTrackingManager(TrackingManager target);

	void injectAdjustTracker(AdjustTracker target);

	void injectFlurryTracker(FlurryTracker target);

	void injectMessageBinder(MessageBinder messageBinder);

	void injectUserVerificationBannerView(UserVerificationBannerView target);

	void injectSupportDialog(SupportDialog target);
}
