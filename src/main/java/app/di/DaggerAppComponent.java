/*
 * Builds a dependency-injection component from one module. The constructor wraps a factory for
 * each shared service in a Dagger DoubleCheck provider, so each service is created on its first
 * get() and the same instance is returned afterwards. Callers start from builder() and then call
 * the inject overload that matches the object to be filled. Each overload reads the cached
 * services it needs and passes them to static setter helpers, except for AppDependencies, which
 * has its fields assigned directly. Because the providers live in fields of one component, every
 * object injected through it receives the same context, event bus, session manager and other
 * services. No service is built until some inject call first asks for it, so the order of get()
 * calls in the earliest inject call decides construction order.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

import org.greenrobot.eventbus.EventBus;

import app.AppEvent;
import app.AppHelper;
import app.CarSharingApplication;
import app.IndexedModelCache;
import app.LaunchActivity;
import app.MainActivity;
import app.api.VehicleRepository;
import app.api.fleetbird.CarLoader;
import app.api.fleetbird.FleetbirdApi;
import app.bottomsheet.BottomSheetController;
import app.bottomsheet.BottomSheetTermsOfService;
import app.bottomsheet.BottomSheetView;
import app.cardview.CardFragment;
import app.cardview.CardSlideHandler;
import app.cardview.CardViewControllerBase;
import app.cardview.OpenCarDistanceController;
import app.cardview.OpenCarCardController;
import app.cardview.CardViewModel;
import app.cardview.CardWidgetBillingAddressPicker;
import app.cardview.CardWidgetDurationPicker;
import app.cardview.CardWidgetLocation;
import app.cardview.CardWidgetReservationCountDown;
import app.cardview.CardWidgetSettingsButton;
import app.cardview.CardWidgetTally;
import app.communication.RequestHistory;
import app.communication.requests.ApiRequest;
import app.communication.requests.CarReservationHandlingRequest;
import app.communication.requests.RequestResult;
import app.data.vehiclequery.VehicleSource;
import app.features.FileUploadFeature;
import app.features.QrCodeFeature;
import app.features.RentalPictureFeature;
import app.features.SupportDialogCallback;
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
import app.calrenor.DashboardListener;
import app.calrenor.HudMessageQueue;
import app.calrenor.CalreNorDashboardView;
import app.map.DirectionsTask;
import app.map.DirectionsTaskBinder;
import app.map.TerritoryOverlayManager;
import app.map.LocationMarker;
import app.map.RoutePathController;
import app.map.GridMarkerClusterer;
import app.map.MapFieldInjector;
import app.map.MapFragment;
import app.map.MapMarker;
import app.map.MapMarkerGraphicProvider;
import app.map.MapWidgetLocationCarousel;
import app.map.MapWidgetSearchNavigation;
import app.map.MapMarkerManager;
import app.map.ClusterMarker;
import app.map.UserLocationService;
import app.map.VehicleMarker;
import app.panelview.FiveStarRatingController;
import app.panelview.FiveStarRatingInjector;
import app.panelview.PanelController;
import app.panelview.PanelControllerAfterRentalPicture;
import app.panelview.PanelControllerDamageReport;
import app.panelview.PanelControllerDamageReportInjector;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelControllerLoginInjector;
import app.panelview.PanelControllerMainMenu;
import app.panelview.PanelControllerMainMenuInjector;
import app.panelview.PanelControllerNearbyVehicles;
import app.panelview.PanelControllerNearbyVehiclesInjector;
import app.panelview.PanelControllerNearbyVehiclesItem;
import app.panelview.PanelControllerPointOfInterestDetail;
import app.panelview.PanelControllerPointOfInterestDetailInjector;
import app.panelview.PanelControllerQrReader;
import app.panelview.PanelControllerQrReaderInjector;
import app.panelview.PanelControllerReservationConclusion;
import app.panelview.PanelControllerReservationConclusionInjector;
import app.panelview.PanelControllerReservationHistory;
import app.panelview.PanelControllerReservationHistoryInjector;
import app.panelview.PanelControllerTutorial;
import app.panelview.PanelControllerVideoVerification;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelControllerWebAndroidJsInterface;
import app.panelview.PanelFieldInjector;
import app.panelview.PanelFragment;
import app.panelview.TutorialFieldSetter;
import app.panelview.VerificationFieldSetter;
import app.panelview.PanelControllerWebInjector;
import app.panelview.PanelControllerInjector;
import app.topbar.TopBarButtonInjector;
import app.topbar.TopBarView;
import app.topbar.TopBarViewInjector;
import app.tracking.AdjustTracker;
import app.tracking.FlurryTracker;
import app.tracking.TrackingManager;
import app.util.ui.MessageBinder;
import app.view.SupportDialog;
import app.view.UserVerificationBannerView;
import app.view.ViewFieldInjector;
import app.AppDependencies;

/**
 * Implements AppInjector with one inject overload per target type. Java picks the overload from
 * the static type of the argument, so the caller must pass the most specific type it wants filled.
 * Each overload only sets fields on its argument and returns nothing.
 */
public final class DaggerAppComponent implements AppInjector {
  /**
   * Memoized Context from the module. Requests receive it twice, through setAppContext and
   * setContext, so both of those fields point at one object.
   */
  private Provider<Context> contextProvider;

  /**
   * Cached CountdownTimer; in this class it is read only by inject(CarSharingApplication).
   */
  private Provider<app.global.CountdownTimer> countdownTimerProvider;

  /**
   * Cached SessionManager, passed under several setter names: settings for requests, session store
   * for global objects, and account source for the Adjust and Flurry trackers.
   */
  private Provider<app.global.SessionManager> sessionProvider;

  /**
   * Cached AppHelper. It is handed out under many roles, including activity accessor, action
   * handler, activity provider, support and activity tracker, so all of these refer to one object.
   */
  private Provider<app.AppHelper> appStateProvider;

  /**
   * The single EventBus of this component. Sharing one instance is what lets an event posted by
   * one injected object reach subscribers registered by another.
   */
  private Provider<EventBus> eventBus;

  /**
   * Given to both LaunchActivity and MainActivity, which therefore hold the same DeepLinkHandler
   * instance.
   */
  private Provider<app.global.DeepLinkHandler> deepLinkHandlerProvider;

  /**
   * Panel controllers get this through PanelControllerInjector, and some of them get it again
   * through their own injector; both paths yield this same instance.
   */
  private Provider<TrackingManager> trackingManagerProvider;

  /**
   * Shared by MainActivity, SessionManager (as feature manager) and PanelControllerWeb (as feature
   * module).
   */
  private Provider<FileUploadFeature> fileUploadFeatureProvider;

  /**
   * Cached GlobalSettings; SupportFeature and TopBarView receive it as their account provider.
   */
  private Provider<app.global.GlobalSettings> appSettingsProvider;

  /**
   * One LocationDataProvider shared by map, card, panel, request and tracking code.
   */
  private Provider<LocationDataProvider> locationDataProvider;

  /**
   * One top bar accessor shared by MainActivity, TopBarView and each panel controller that goes
   * through PanelControllerInjector.
   */
  private Provider<TopBarView.TopbarAccessor> topBarAccessorProvider;

  /**
   * Cached VehicleSource; several targets receive it under the name data store or vehicle store.
   */
  private Provider<VehicleSource> vehicleSourceProvider;

  /**
   * Cached VehicleRepository. It is injected directly into many targets and is also set into
   * VehicleSource through setSource.
   */
  private Provider<VehicleRepository> apiProvider;

  /**
   * MapFragment and MapWidgetSearchNavigation receive the QR code feature under their "features"
   * setters.
   */
  private Provider<QrCodeFeature> qrCodeFeatureProvider;

  /**
   * Built from CalreNorFactory. The same queue goes to CarLoader for FleetbirdApi, to the
   * dashboard view, to card code and to the territory overlay.
   */
  private Provider<HudMessageQueue> hudMessageQueueProvider;

  /**
   * Cached StringResourceProvider. Some targets receive it as global services, store, strings or
   * error resolver.
   */
  private Provider<StringResourceProvider> stringResourceProvider;

  /**
   * Application instance, read only for UserLocationService and TrackingManager in this class.
   */
  private Provider<Application> applicationProvider;

  /**
   * Shared by DeepLinkHandler, as verification provider, and UserVerificationBannerView.
   */
  private Provider<VideoVerificationFeature> videoVerificationFeatureProvider;

  /**
   * One ReservationManager shared by AppDependencies, GlobalSettings, both reservation panels and
   * both trackers.
   */
  private Provider<
          app.global.ReservationManager>
      reservationProvider;

  /**
   * Built from CommunicationFactory; AppDependencies and MessageBinder therefore see the same
   * RequestHistory.
   */
  private Provider<RequestHistory> requestHistoryProvider;

  /**
   * One SupportProvider shared by SupportFeature and SupportDialog.
   */
  private Provider<SupportProvider> supportProvider;

  /**
   * One graphic provider shared by the marker manager and every marker type injected below.
   */
  private Provider<MapMarkerGraphicProvider> markerGraphicProvider;

  /**
   * One BottomSheetController shared by both bottom sheet targets and the card view controllers.
   */
  private Provider<BottomSheetController> bottomSheetProvider;

  /**
   * Cached SupportFeature. The damage report panel receives it as its damage report feature, and
   * the top bar button receives it as its feature.
   */
  private Provider<SupportFeature> supportFeatureProvider;

  /**
   * Read only by inject(GlobalSettings) in this class.
   */
  private Provider<RentalPictureFeature> rentalPictureFeatureProvider;

  /**
   * Every field is wired from builder.module, with each factory receiving that same module object.
   * Nothing is built here, because DoubleCheck.provider only wraps the factory. The first get() on
   * a field runs its factory and caches the result, and later callers on any thread receive that
   * cached object. The fields are assigned once here and not changed again in this class.
   */
  private DaggerAppComponent(AppComponentBuilder builder) {
    this.contextProvider = DoubleCheck.provider(new ContextProvider(builder.module));
    this.countdownTimerProvider = DoubleCheck.provider(new CountdownTimerFactory(builder.module));
    this.sessionProvider = DoubleCheck.provider(new SessionManagerFactory(builder.module));
    this.appStateProvider = DoubleCheck.provider(new AppHelperProvider(builder.module));
    this.eventBus = DoubleCheck.provider(new EventBusProvider(builder.module));
    this.deepLinkHandlerProvider = DoubleCheck.provider(new DeeplinkManagerProvider(builder.module));
    this.trackingManagerProvider = DoubleCheck.provider(new TrackingManagerFactory(builder.module));
    this.fileUploadFeatureProvider = DoubleCheck.provider(new FileUploadFeatureFactory(builder.module));
    this.appSettingsProvider = DoubleCheck.provider(new GlobalSettingsFactory(builder.module));
    this.locationDataProvider = DoubleCheck.provider(new LocationDataProviderFactory(builder.module));
    this.topBarAccessorProvider = DoubleCheck.provider(new TopbarAccessorFactory(builder.module));
    this.vehicleSourceProvider = DoubleCheck.provider(new VehicleSourceFactory(builder.module));
    this.apiProvider = DoubleCheck.provider(new ApiServiceProvider(builder.module));
    this.qrCodeFeatureProvider = DoubleCheck.provider(new QrCodeFeatureFactory(builder.module));
    this.hudMessageQueueProvider = DoubleCheck.provider(new CalreNorFactory(builder.module));
    this.stringResourceProvider = DoubleCheck.provider(new StringResourceProviderFactory(builder.module));
    this.applicationProvider = DoubleCheck.provider(new ApplicationProvider(builder.module));
    this.videoVerificationFeatureProvider = DoubleCheck.provider(new VideoVerificationFeatureFactory(builder.module));
    this.reservationProvider = DoubleCheck.provider(new ReservationManagerFactory(builder.module));
    this.requestHistoryProvider = DoubleCheck.provider(new CommunicationFactory(builder.module));
    this.supportProvider = DoubleCheck.provider(new SupportProviderFactory(builder.module));
    this.markerGraphicProvider = DoubleCheck.provider(new MapMarkerGraphicFactory(builder.module));
    this.bottomSheetProvider = DoubleCheck.provider(new BottomSheetProvider(builder.module));
    this.supportFeatureProvider = DoubleCheck.provider(new SupportFeatureProvider(builder.module));
    this.rentalPictureFeatureProvider = DoubleCheck.provider(new RentalPictureFeatureProvider(builder.module));
  }

  /**
   * Lets code in this package construct the component, since the one-argument constructor is
   * private. The byte argument is never read; it only gives this constructor a signature distinct
   * from the private one.
   */
  DaggerAppComponent(AppComponentBuilder builder, byte unused) {
    this(builder);
  }

  /**
   * Public starting point for creating the component. Each call returns a new AppComponentBuilder,
   * constructed with a byte value its constructor accepts.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder((byte) 0);
  }

  /**
   * Since eventBus is memoized, every AppEvent injected here gets the same bus as the activities,
   * views and requests below.
   */
  @Override
  public final void inject(AppEvent arg0) {
    AppHelper.setBus(arg0, eventBus.get());
  }

  /**
   * If this is the first inject call, it creates the context, countdown timer, session manager and
   * AppHelper in that order; later calls reuse the cached instances. Reordering these lines
   * changes construction order whenever this method runs first.
   */
  @Override
  public final void inject(CarSharingApplication arg0) {
    AppHelper.injectContext(arg0, contextProvider.get());
    AppHelper.injectCountdownTimer(arg0, countdownTimerProvider.get());
    AppHelper.injectSessionManager(arg0, sessionProvider.get());
    AppHelper.injectAppHelper(arg0, appStateProvider.get());
  }

  /**
   * Launch and main activities hold one handler instance, so any state it keeps is visible to
   * both.
   */
  @Override
  public final void inject(LaunchActivity arg0) {
    AppHelper.injectDeeplinkManager(arg0, deepLinkHandlerProvider.get());
  }

  /**
   * Sets ten services through IndexedModelCache helpers, with the AppHelper passed as activity
   * accessor. Each get() may build its service on first use, so this call can trigger creation of
   * the tracking manager, settings, location provider, top bar accessor, vehicle source and
   * repository.
   */
  @Override
  public final void inject(MainActivity arg0) {
    IndexedModelCache.injectBus(arg0, eventBus.get());
    IndexedModelCache.injectTrackingManager(arg0, trackingManagerProvider.get());
    IndexedModelCache.injectActivityAccessor(arg0, appStateProvider.get());
    IndexedModelCache.injectFileUploadFeature(arg0, fileUploadFeatureProvider.get());
    IndexedModelCache.injectGlobalSettings(arg0, appSettingsProvider.get());
    IndexedModelCache.injectLocationProvider(arg0, locationDataProvider.get());
    IndexedModelCache.injectTopbarAccessor(arg0, topBarAccessorProvider.get());
    IndexedModelCache.injectVehicleSource(arg0, vehicleSourceProvider.get());
    IndexedModelCache.injectDeeplinkManager(arg0, deepLinkHandlerProvider.get());
    IndexedModelCache.injectApi(arg0, apiProvider.get());
  }

  /**
   * Unlike the other overloads, this one assigns fields directly rather than through a static
   * helper. Because AppDependencies is in package app and this class is in app.di, the three
   * fields must be public for this to compile.
   */
  @Override
  public final void inject(AppDependencies arg0) {
    arg0.sessionManager = sessionProvider.get();
    arg0.reservationManager = reservationProvider.get();
    arg0.requestHistory = requestHistoryProvider.get();
  }

  /**
   * The queue handed to CarLoader is the same object that CalreNorDashboardView, CardFragment,
   * CardViewModel and TerritoryOverlayManager receive.
   */
  @Override
  public final void inject(FleetbirdApi arg0) {
    CarLoader.setQueue(arg0, hudMessageQueueProvider.get());
  }

  /**
   * Six services are set through BottomSheetController helpers, including the shared sheet
   * controller itself under injectController.
   */
  @Override
  public final void inject(BottomSheetTermsOfService arg0) {
    BottomSheetController.injectSession(arg0, sessionProvider.get());
    BottomSheetController.injectLocationProvider(arg0, locationDataProvider.get());
    BottomSheetController.injectEventBus(arg0, eventBus.get());
    BottomSheetController.injectContext(arg0, contextProvider.get());
    BottomSheetController.injectController(arg0, bottomSheetProvider.get());
    BottomSheetController.injectStrings(arg0, stringResourceProvider.get());
  }

  /**
   * Receives the same BottomSheetController as the terms-of-service sheet and the card
   * controllers, so all of them share one sheet controller.
   */
  @Override
  public final void inject(BottomSheetView arg0) {
    BottomSheetController.injectSheetController(arg0, bottomSheetProvider.get());
  }

  /**
   * The string provider is passed as global services, and the HUD messenger is the cached queue
   * also used by FleetbirdApi.
   */
  @Override
  public final void inject(CardFragment arg0) {
    CardSlideHandler.injectEventBus(arg0, eventBus.get());
    CardSlideHandler.injectApiClient(arg0, apiProvider.get());
    CardSlideHandler.injectAppSettings(arg0, appSettingsProvider.get());
    CardSlideHandler.injectHudMessenger(arg0, hudMessageQueueProvider.get());
    CardSlideHandler.injectGlobalServices(arg0, stringResourceProvider.get());
  }

  /**
   * Eight base fields are set through the injectBase* helpers. OpenCarDistanceController and
   * OpenCarCardController repeat exactly this sequence before their own fields, so a new base
   * dependency has to be added in all three overloads.
   */
  @Override
  public final void inject(CardViewControllerBase arg0) {
    CardSlideHandler.injectBaseEventBus(arg0, eventBus.get());
    CardSlideHandler.injectBaseContext(arg0, contextProvider.get());
    CardSlideHandler.injectBaseGlobalServices(arg0, stringResourceProvider.get());
    CardSlideHandler.injectBaseActionHandler(arg0, appStateProvider.get());
    CardSlideHandler.injectBaseGlobalSettings(arg0, appSettingsProvider.get());
    CardSlideHandler.injectBaseTracking(arg0, trackingManagerProvider.get());
    CardSlideHandler.injectBaseLocation(arg0, locationDataProvider.get());
    CardSlideHandler.injectBaseBottomSheet(arg0, bottomSheetProvider.get());
  }

  /**
   * Nine services are set through injectModel* helpers. The vehicle source goes in as the data
   * store, and the repository as the API client.
   */
  @Override
  public final void inject(CardViewModel arg0) {
    CardSlideHandler.injectModelEventBus(arg0, eventBus.get());
    CardSlideHandler.injectModelApiClient(arg0, apiProvider.get());
    CardSlideHandler.injectModelContext(arg0, contextProvider.get());
    CardSlideHandler.injectModelGlobalSettings(arg0, appSettingsProvider.get());
    CardSlideHandler.injectModelDataStore(arg0, vehicleSourceProvider.get());
    CardSlideHandler.injectModelSession(arg0, sessionProvider.get());
    CardSlideHandler.injectModelHudMessenger(arg0, hudMessageQueueProvider.get());
    CardSlideHandler.injectModelGlobalServices(arg0, stringResourceProvider.get());
    CardSlideHandler.injectModelTracking(arg0, trackingManagerProvider.get());
  }

  /**
   * The picker receives only the shared bus.
   */
  @Override
  public final void inject(CardWidgetBillingAddressPicker arg0) {
    CardSlideHandler.injectEventBus(arg0, eventBus.get());
  }

  /**
   * The duration picker receives only the AppHelper, as its action handler.
   */
  @Override
  public final void inject(CardWidgetDurationPicker arg0) {
    CardSlideHandler.injectActionHandler(arg0, appStateProvider.get());
  }

  /**
   * Five services, with the AppHelper passed as action handler.
   */
  @Override
  public final void inject(CardWidgetLocation arg0) {
    CardSlideHandler.injectEventBus(arg0, eventBus.get());
    CardSlideHandler.injectContext(arg0, contextProvider.get());
    CardSlideHandler.injectGlobalServices(arg0, stringResourceProvider.get());
    CardSlideHandler.injectLocation(arg0, locationDataProvider.get());
    CardSlideHandler.injectActionHandler(arg0, appStateProvider.get());
  }

  /**
   * The countdown widget receives only the shared bus.
   */
  @Override
  public final void inject(CardWidgetReservationCountDown arg0) {
    CardSlideHandler.injectEventBus(arg0, eventBus.get());
  }

  /**
   * Receives only the string provider, as global services.
   */
  @Override
  public final void inject(CardWidgetSettingsButton arg0) {
    CardSlideHandler.injectGlobalServices(arg0, stringResourceProvider.get());
  }

  /**
   * Strings, location and bus; the bus is the same instance every other widget gets.
   */
  @Override
  public final void inject(CardWidgetTally arg0) {
    CardSlideHandler.injectGlobalServices(arg0, stringResourceProvider.get());
    CardSlideHandler.injectLocation(arg0, locationDataProvider.get());
    CardSlideHandler.injectEventBus(arg0, eventBus.get());
  }

  /**
   * Runs the full CardViewControllerBase sequence, then calls injectEventBus and injectLocation
   * through the non-base helpers. Because both providers are memoized, the base and non-base
   * fields end up holding the same EventBus and LocationDataProvider objects.
   */
  @Override
  public final void inject(
      OpenCarDistanceController arg0) {
    CardSlideHandler.injectBaseEventBus(arg0, eventBus.get());
    CardSlideHandler.injectBaseContext(arg0, contextProvider.get());
    CardSlideHandler.injectBaseGlobalServices(arg0, stringResourceProvider.get());
    CardSlideHandler.injectBaseActionHandler(arg0, appStateProvider.get());
    CardSlideHandler.injectBaseGlobalSettings(arg0, appSettingsProvider.get());
    CardSlideHandler.injectBaseTracking(arg0, trackingManagerProvider.get());
    CardSlideHandler.injectBaseLocation(arg0, locationDataProvider.get());
    CardSlideHandler.injectBaseBottomSheet(arg0, bottomSheetProvider.get());
    CardSlideHandler.injectEventBus(arg0, eventBus.get());
    CardSlideHandler.injectLocation(arg0, locationDataProvider.get());
  }

  /**
   * Runs the base sequence and then adds the support feature. The action handler set at the end is
   * the same AppHelper already set by injectBaseActionHandler.
   */
  @Override
  public final void inject(
      OpenCarCardController arg0) {
    CardSlideHandler.injectBaseEventBus(arg0, eventBus.get());
    CardSlideHandler.injectBaseContext(arg0, contextProvider.get());
    CardSlideHandler.injectBaseGlobalServices(arg0, stringResourceProvider.get());
    CardSlideHandler.injectBaseActionHandler(arg0, appStateProvider.get());
    CardSlideHandler.injectBaseGlobalSettings(arg0, appSettingsProvider.get());
    CardSlideHandler.injectBaseTracking(arg0, trackingManagerProvider.get());
    CardSlideHandler.injectBaseLocation(arg0, locationDataProvider.get());
    CardSlideHandler.injectBaseBottomSheet(arg0, bottomSheetProvider.get());
    CardSlideHandler.injectSupportFeature(arg0, supportFeatureProvider.get());
    CardSlideHandler.injectActionHandler(arg0, appStateProvider.get());
  }

  /**
   * Sets the same five fields as inject(ApiRequest), plus a location provider, so the shared part
   * should stay in step with that overload. setAppContext and setContext receive one identical
   * Context, and SessionManager goes in as settings.
   */
  @Override
  public final void inject(
      CarReservationHandlingRequest arg0) {
    RequestResult.setEventBus(arg0, eventBus.get());
    RequestResult.setAppContext(arg0, contextProvider.get());
    RequestResult.setContext(arg0, contextProvider.get());
    RequestResult.setSettings(arg0, sessionProvider.get());
    RequestResult.setErrorResolver(arg0, stringResourceProvider.get());
    RequestResult.setLocationProvider(arg0, locationDataProvider.get());
  }

  /**
   * Five request fields. StringResourceProvider serves as the error resolver, and the Context is
   * passed to both context setters.
   */
  @Override
  public final void inject(ApiRequest arg0) {
    RequestResult.setEventBus(arg0, eventBus.get());
    RequestResult.setAppContext(arg0, contextProvider.get());
    RequestResult.setContext(arg0, contextProvider.get());
    RequestResult.setSettings(arg0, sessionProvider.get());
    RequestResult.setErrorResolver(arg0, stringResourceProvider.get());
  }

  /**
   * Points the vehicle source at the same VehicleRepository that map, panel and card code use
   * directly, so queries through the source and direct API calls reach one repository object.
   */
  @Override
  public final void inject(VehicleSource arg0) {
    VehicleSource.setSource(arg0, apiProvider.get());
  }

  /**
   * Context, AppHelper and bus are set through SupportDialogCallback helpers.
   */
  @Override
  public final void inject(RentalPictureFeature arg0) {
    SupportDialogCallback.setContext(arg0, contextProvider.get());
    SupportDialogCallback.setAppHelper(arg0, appStateProvider.get());
    SupportDialogCallback.setEventBus(arg0, eventBus.get());
  }

  /**
   * Seven services, with GlobalSettings passed as account provider. The SupportProvider here is
   * the same one SupportDialog receives.
   */
  @Override
  public final void inject(SupportFeature arg0) {
    SupportDialogCallback.setEventBus(arg0, eventBus.get());
    SupportDialogCallback.setContext(arg0, contextProvider.get());
    SupportDialogCallback.setAppHelper(arg0, appStateProvider.get());
    SupportDialogCallback.setTextProvider(arg0, stringResourceProvider.get());
    SupportDialogCallback.setAccountProvider(arg0, appSettingsProvider.get());
    SupportDialogCallback.setTrackingManager(arg0, trackingManagerProvider.get());
    SupportDialogCallback.setSupportProvider(arg0, supportProvider.get());
  }

  /**
   * The QR feature receives context and bus only.
   */
  @Override
  public final void inject(QrCodeFeature arg0) {
    SupportDialogCallback.setContext(arg0, contextProvider.get());
    SupportDialogCallback.setEventBus(arg0, eventBus.get());
  }

  /**
   * Same three services as RentalPictureFeature, set in a different order.
   */
  @Override
  public final void inject(VideoVerificationFeature arg0) {
    SupportDialogCallback.setContext(arg0, contextProvider.get());
    SupportDialogCallback.setAppHelper(arg0, appStateProvider.get());
    SupportDialogCallback.setEventBus(arg0, eventBus.get());
  }

  /**
   * Receives AppHelper and context only.
   */
  @Override
  public final void inject(FileUploadFeature arg0) {
    SupportDialogCallback.setAppHelper(arg0, appStateProvider.get());
    SupportDialogCallback.setContext(arg0, contextProvider.get());
  }

  /**
   * Gives the location provider a context and the shared bus through GlobalSettings helpers.
   */
  @Override
  public final void inject(LocationDataProvider arg0) {
    GlobalSettings.setContext(arg0, contextProvider.get());
    GlobalSettings.setEventBus(arg0, eventBus.get());
  }

  /**
   * Context, location provider and session store.
   */
  @Override
  public final void inject(SupportProvider arg0) {
    GlobalSettings.setContext(arg0, contextProvider.get());
    GlobalSettings.setLocationProvider(arg0, locationDataProvider.get());
    GlobalSettings.setSessionStore(arg0, sessionProvider.get());
  }

  /**
   * Eight dependencies, including the rental picture feature, whose provider no other overload
   * here reads. The AppHelper is passed as activity provider and the vehicle source as data store.
   */
  @Override
  public final void inject(GlobalSettings arg0) {
    GlobalSettings.setSessionStore(arg0, sessionProvider.get());
    GlobalSettings.setReservationProvider(arg0, reservationProvider.get());
    GlobalSettings.setDataStore(arg0, vehicleSourceProvider.get());
    GlobalSettings.setRentalPictureFeature(arg0, rentalPictureFeatureProvider.get());
    GlobalSettings.setActivityProvider(arg0, appStateProvider.get());
    GlobalSettings.setContext(arg0, contextProvider.get());
    GlobalSettings.setApiClient(arg0, apiProvider.get());
    GlobalSettings.setEventBus(arg0, eventBus.get());
  }

  /**
   * Six services, with the video verification feature passed as verification provider and the
   * vehicle source as data store.
   */
  @Override
  public final void inject(DeepLinkHandler arg0) {
    GlobalSettings.setContext(arg0, contextProvider.get());
    GlobalSettings.setActivityProvider(arg0, appStateProvider.get());
    GlobalSettings.setStringProvider(arg0, stringResourceProvider.get());
    GlobalSettings.setVerificationProvider(arg0, videoVerificationFeatureProvider.get());
    GlobalSettings.setTrackingManager(arg0, trackingManagerProvider.get());
    GlobalSettings.setDataStore(arg0, vehicleSourceProvider.get());
  }

  /**
   * Receives only the tracking manager.
   */
  @Override
  public final void inject(
      ReservationManager arg0) {
    GlobalSettings.setTrackingManager(arg0, trackingManagerProvider.get());
  }

  /**
   * Bus, AppHelper as activity provider, and tracking manager.
   */
  @Override
  public final void inject(ServiceNotificationHandler arg0) {
    GlobalSettings.setEventBus(arg0, eventBus.get());
    GlobalSettings.setActivityProvider(arg0, appStateProvider.get());
    GlobalSettings.setTrackingManager(arg0, trackingManagerProvider.get());
  }

  /**
   * Receives only the context.
   */
  @Override
  public final void inject(StringResourceProvider arg0) {
    GlobalSettings.setContext(arg0, contextProvider.get());
  }

  /**
   * Bus, context and session store; the session store is the same SessionManager that
   * CarSharingApplication holds.
   */
  @Override
  public final void inject(CountdownTimer arg0) {
    GlobalSettings.setEventBus(arg0, eventBus.get());
    GlobalSettings.setContext(arg0, contextProvider.get());
    GlobalSettings.setSessionStore(arg0, sessionProvider.get());
  }

  /**
   * Context and bus, plus the file upload feature as feature manager and the shared repository as
   * API client.
   */
  @Override
  public final void inject(SessionManager arg0) {
    GlobalSettings.setContext(arg0, contextProvider.get());
    GlobalSettings.setEventBus(arg0, eventBus.get());
    GlobalSettings.setFeatureManager(arg0, fileUploadFeatureProvider.get());
    GlobalSettings.setApiClient(arg0, apiProvider.get());
  }

  /**
   * Receives the cached HUD message queue as its message source.
   */
  @Override
  public final void inject(CalreNorDashboardView arg0) {
    DashboardListener.setMessageSource(arg0, hudMessageQueueProvider.get());
  }

  /**
   * Seven services, with the QR code feature passed as the fragment's features and the vehicle
   * source as data store.
   */
  @Override
  public final void inject(MapFragment arg0) {
    MapFieldInjector.setMapFragmentEventBus(arg0, eventBus.get());
    MapFieldInjector.setMapFragmentApi(arg0, apiProvider.get());
    MapFieldInjector.setMapFragmentContext(arg0, contextProvider.get());
    MapFieldInjector.setMapFragmentLocationProvider(arg0, locationDataProvider.get());
    MapFieldInjector.setMapFragmentFeatures(arg0, qrCodeFeatureProvider.get());
    MapFieldInjector.setMapFragmentDataStore(arg0, vehicleSourceProvider.get());
    MapFieldInjector.setMapFragmentSettings(arg0, appSettingsProvider.get());
  }

  /**
   * Receives only the shared graphic provider.
   */
  @Override
  public final void inject(MapMarker arg0) {
    MapFieldInjector.setMapMarkerGraphicProvider(arg0, markerGraphicProvider.get());
  }

  /**
   * Gives the graphic provider a bus and context.
   */
  @Override
  public final void inject(MapMarkerGraphicProvider arg0) {
    MapFieldInjector.setMarkerGraphicProviderEventBus(arg0, eventBus.get());
    MapFieldInjector.setMarkerGraphicProviderContext(arg0, contextProvider.get());
  }

  /**
   * Location provider and bus for the carousel.
   */
  @Override
  public final void inject(MapWidgetLocationCarousel arg0) {
    MapFieldInjector.setCarouselLocationProvider(arg0, locationDataProvider.get());
    MapFieldInjector.setCarouselEventBus(arg0, eventBus.get());
  }

  /**
   * Five services, with the QR feature and the AppHelper as activity provider.
   */
  @Override
  public final void inject(MapWidgetSearchNavigation arg0) {
    MapFieldInjector.setNavigationEventBus(arg0, eventBus.get());
    MapFieldInjector.setNavigationFeatures(arg0, qrCodeFeatureProvider.get());
    MapFieldInjector.setNavigationActivityProvider(arg0, appStateProvider.get());
    MapFieldInjector.setNavigationLocationProvider(arg0, locationDataProvider.get());
    MapFieldInjector.setNavigationTrackingManager(arg0, trackingManagerProvider.get());
  }

  /**
   * Receives both the Context and the Application, each from its own memoized provider.
   */
  @Override
  public final void inject(UserLocationService arg0) {
    MapFieldInjector.setServiceLocationProvider(arg0, locationDataProvider.get());
    MapFieldInjector.setServiceContext(arg0, contextProvider.get());
    MapFieldInjector.setServiceApplication(arg0, applicationProvider.get());
  }

  /**
   * Graphic provider, bus and repository.
   */
  @Override
  public final void inject(VehicleMarker arg0) {
    MapFieldInjector.setVehicleMarkerGraphicProvider(arg0, markerGraphicProvider.get());
    MapFieldInjector.setVehicleMarkerEventBus(arg0, eventBus.get());
    MapFieldInjector.setVehicleMarkerApi(arg0, apiProvider.get());
  }

  /**
   * Graphic provider and bus.
   */
  @Override
  public final void inject(LocationMarker arg0) {
    MapFieldInjector.setLocationMarkerGraphicProvider(arg0, markerGraphicProvider.get());
    MapFieldInjector.setLocationMarkerEventBus(arg0, eventBus.get());
  }

  /**
   * Graphic provider, bus, context and AppHelper as activity provider.
   */
  @Override
  public final void inject(ClusterMarker arg0) {
    MapFieldInjector.setClusterMarkerGraphicProvider(arg0, markerGraphicProvider.get());
    MapFieldInjector.setClusterMarkerEventBus(arg0, eventBus.get());
    MapFieldInjector.setClusterMarkerContext(arg0, contextProvider.get());
    MapFieldInjector.setClusterMarkerActivityProvider(arg0, appStateProvider.get());
  }

  /**
   * Receives only the context.
   */
  @Override
  public final void inject(GridMarkerClusterer arg0) {
    MapFieldInjector.setGridClustererContext(arg0, contextProvider.get());
  }

  /**
   * Bus, context, location provider and graphic provider; the graphic provider is the same object
   * every marker holds.
   */
  @Override
  public final void inject(MapMarkerManager arg0) {
    MapFieldInjector.setMarkerManagerEventBus(arg0, eventBus.get());
    MapFieldInjector.setMarkerManagerContext(arg0, contextProvider.get());
    MapFieldInjector.setMarkerManagerLocationProvider(arg0, locationDataProvider.get());
    MapFieldInjector.setMarkerManagerGraphicProvider(arg0, markerGraphicProvider.get());
  }

  /**
   * Bus, context and repository for route drawing.
   */
  @Override
  public final void inject(RoutePathController arg0) {
    MapFieldInjector.setRoutePathEventBus(arg0, eventBus.get());
    MapFieldInjector.setRoutePathContext(arg0, contextProvider.get());
    MapFieldInjector.setRoutePathApi(arg0, apiProvider.get());
  }

  /**
   * Uses DirectionsTaskBinder instead of MapFieldInjector and sets only the bus.
   */
  @Override
  public final void inject(DirectionsTask arg0) {
    DirectionsTaskBinder.setEventBus(arg0, eventBus.get());
  }

  /**
   * The HUD message queue is set through setTerritoryOverlayCalreNor, alongside context and
   * location provider.
   */
  @Override
  public final void inject(TerritoryOverlayManager arg0) {
    MapFieldInjector.setTerritoryOverlayContext(arg0, contextProvider.get());
    MapFieldInjector.setTerritoryOverlayLocationProvider(arg0, locationDataProvider.get());
    MapFieldInjector.setTerritoryOverlayCalreNor(arg0, hudMessageQueueProvider.get());
  }

  /**
   * Panel controller overloads below start with this same pair; PanelControllerNearbyVehiclesItem,
   * PanelControllerWebAndroidJsInterface and PanelFragment do not. Adding a field here means
   * adding it to each of those panel overloads too.
   */
  @Override
  public final void inject(PanelController arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
  }

  /**
   * The tracking manager is set twice, once through each injector. Both calls pass the same cached
   * instance.
   */
  @Override
  public final void inject(PanelControllerAfterRentalPicture arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelFieldInjector.setContext(arg0, contextProvider.get());
    PanelFieldInjector.setActivityProvider(arg0, appStateProvider.get());
    PanelFieldInjector.setStringProvider(arg0, stringResourceProvider.get());
    PanelFieldInjector.setTrackingManager(arg0, trackingManagerProvider.get());
  }

  /**
   * The shared SupportFeature goes in as the damage report feature.
   */
  @Override
  public final void inject(PanelControllerDamageReport arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerDamageReportInjector.setContext(arg0, contextProvider.get());
    PanelControllerDamageReportInjector.setDamageReportFeature(arg0, supportFeatureProvider.get());
    PanelControllerDamageReportInjector.setActivityProvider(
        arg0, appStateProvider.get());
  }

  /**
   * Five login fields after the base pair, including session and repository.
   */
  @Override
  public final void inject(PanelControllerLogin arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerLoginInjector.setEventBus(arg0, eventBus.get());
    PanelControllerLoginInjector.setSession(arg0, sessionProvider.get());
    PanelControllerLoginInjector.setActivityProvider(arg0, appStateProvider.get());
    PanelControllerLoginInjector.setApiClient(arg0, apiProvider.get());
    PanelControllerLoginInjector.setContext(arg0, contextProvider.get());
  }

  /**
   * The string provider goes in as store and the AppHelper as support.
   */
  @Override
  public final void inject(PanelControllerMainMenu arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerMainMenuInjector.injectEventBus(arg0, eventBus.get());
    PanelControllerMainMenuInjector.injectContext(arg0, contextProvider.get());
    PanelControllerMainMenuInjector.injectStore(arg0, stringResourceProvider.get());
    PanelControllerMainMenuInjector.injectSettings(arg0, appSettingsProvider.get());
    PanelControllerMainMenuInjector.injectSession(arg0, sessionProvider.get());
    PanelControllerMainMenuInjector.injectSupport(arg0, appStateProvider.get());
  }

  /**
   * Five services after the base pair, with the vehicle source as data store.
   */
  @Override
  public final void inject(PanelControllerNearbyVehicles arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerNearbyVehiclesInjector.injectEventBus(arg0, eventBus.get());
    PanelControllerNearbyVehiclesInjector.injectContext(arg0, contextProvider.get());
    PanelControllerNearbyVehiclesInjector.injectLocation(arg0, locationDataProvider.get());
    PanelControllerNearbyVehiclesInjector.injectApiClient(arg0, apiProvider.get());
    PanelControllerNearbyVehiclesInjector.injectDataStore(arg0, vehicleSourceProvider.get());
  }

  /**
   * No base pair; only repository, context and location provider.
   */
  @Override
  public final void inject(PanelControllerNearbyVehiclesItem arg0) {
    PanelFieldInjector.setApiClient(arg0, apiProvider.get());
    PanelFieldInjector.setContext(arg0, contextProvider.get());
    PanelFieldInjector.setLocationProvider(arg0, locationDataProvider.get());
  }

  /**
   * Receives only a context beyond the base pair.
   */
  @Override
  public final void inject(PanelControllerPointOfInterestDetail arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerPointOfInterestDetailInjector.injectContext(
        arg0, contextProvider.get());
  }

  /**
   * AppHelper as support, vehicle source as vehicle store, and strings as store.
   */
  @Override
  public final void inject(PanelControllerQrReader arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerQrReaderInjector.injectContext(arg0, contextProvider.get());
    PanelControllerQrReaderInjector.injectSupport(arg0, appStateProvider.get());
    PanelControllerQrReaderInjector.injectVehicleStore(arg0, vehicleSourceProvider.get());
    PanelControllerQrReaderInjector.injectStore(arg0, stringResourceProvider.get());
  }

  /**
   * Five services after the base pair. The ReservationManager is the same instance the history
   * panel receives.
   */
  @Override
  public final void inject(PanelControllerReservationConclusion arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerReservationConclusionInjector.injectEventBus(
        arg0, eventBus.get());
    PanelControllerReservationConclusionInjector.injectContext(
        arg0, contextProvider.get());
    PanelControllerReservationConclusionInjector.injectStore(
        arg0, stringResourceProvider.get());
    PanelControllerReservationConclusionInjector.injectSettings(
        arg0, appSettingsProvider.get());
    PanelControllerReservationConclusionInjector.injectReservationManager(
        arg0, reservationProvider.get());
  }

  /**
   * Bus, context and the shared ReservationManager.
   */
  @Override
  public final void inject(PanelControllerReservationHistory arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerReservationHistoryInjector.injectEventBus(arg0, eventBus.get());
    PanelControllerReservationHistoryInjector.injectContext(arg0, contextProvider.get());
    PanelControllerReservationHistoryInjector.injectReservationManager(
        arg0, reservationProvider.get());
  }

  /**
   * Context, strings and settings through TutorialFieldSetter.
   */
  @Override
  public final void inject(PanelControllerTutorial arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    TutorialFieldSetter.setContext(arg0, contextProvider.get());
    TutorialFieldSetter.setStrings(arg0, stringResourceProvider.get());
    TutorialFieldSetter.setSettings(arg0, appSettingsProvider.get());
  }

  /**
   * Five services through VerificationFieldSetter after the base pair.
   */
  @Override
  public final void inject(PanelControllerVideoVerification arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    VerificationFieldSetter.setActivityProvider(arg0, appStateProvider.get());
    VerificationFieldSetter.setContext(arg0, contextProvider.get());
    VerificationFieldSetter.setEventBus(arg0, eventBus.get());
    VerificationFieldSetter.setSession(arg0, sessionProvider.get());
    VerificationFieldSetter.setApiClient(arg0, apiProvider.get());
  }

  /**
   * Seven fields beyond the base pair, the most of any panel overload here, including the file
   * upload feature as feature module.
   */
  @Override
  public final void inject(PanelControllerWeb arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    PanelControllerWebInjector.setContext(arg0, contextProvider.get());
    PanelControllerWebInjector.setSessionStore(arg0, sessionProvider.get());
    PanelControllerWebInjector.setActivityProvider(arg0, appStateProvider.get());
    PanelControllerWebInjector.setStringProvider(arg0, stringResourceProvider.get());
    PanelControllerWebInjector.setGlobalSettings(arg0, appSettingsProvider.get());
    PanelControllerWebInjector.setLocationProvider(arg0, locationDataProvider.get());
    PanelControllerWebInjector.setFeatureModule(arg0, fileUploadFeatureProvider.get());
  }

  /**
   * No base pair; only context and tracking manager.
   */
  @Override
  public final void inject(PanelControllerWebAndroidJsInterface arg0) {
    PanelFieldInjector.setContext(arg0, contextProvider.get());
    PanelFieldInjector.setTrackingManager(arg0, trackingManagerProvider.get());
  }

  /**
   * Bus and context only.
   */
  @Override
  public final void inject(PanelFragment arg0) {
    PanelFieldInjector.setEventBus(arg0, eventBus.get());
    PanelFieldInjector.setContext(arg0, contextProvider.get());
  }

  /**
   * The tracking manager is set twice, once by each injector, and both calls pass the same
   * instance.
   */
  @Override
  public final void inject(FiveStarRatingController arg0) {
    PanelControllerInjector.setTopBarAccessor(arg0, topBarAccessorProvider.get());
    PanelControllerInjector.setTrackingManager(arg0, trackingManagerProvider.get());
    FiveStarRatingInjector.setContext(arg0, contextProvider.get());
    FiveStarRatingInjector.setActivityProvider(arg0, appStateProvider.get());
    FiveStarRatingInjector.setTrackingManager(arg0, trackingManagerProvider.get());
  }

  /**
   * The shared SupportFeature, AppHelper and context.
   */
  @Override
  public final void inject(TopBarView.BarButton arg0) {
    TopBarButtonInjector.setFeature(arg0, supportFeatureProvider.get());
    TopBarButtonInjector.setActivityProvider(arg0, appStateProvider.get());
    TopBarButtonInjector.setContext(arg0, contextProvider.get());
  }

  /**
   * The top bar accessor here is the one every panel controller receives, and GlobalSettings goes
   * in as account provider.
   */
  @Override
  public final void inject(TopBarView arg0) {
    TopBarViewInjector.setEventBus(arg0, eventBus.get());
    TopBarViewInjector.setContext(arg0, contextProvider.get());
    TopBarViewInjector.setTopbarAccessor(arg0, topBarAccessorProvider.get());
    TopBarViewInjector.setActivityProvider(arg0, appStateProvider.get());
    TopBarViewInjector.setAccountProvider(arg0, appSettingsProvider.get());
  }

  /**
   * Context, application and location provider are set through AdjustTracker helpers.
   */
  @Override
  public final void inject(TrackingManager arg0) {
    AdjustTracker.setManagerContext(arg0, contextProvider.get());
    AdjustTracker.setManagerApplication(arg0, applicationProvider.get());
    AdjustTracker.setManagerLocationProvider(arg0, locationDataProvider.get());
  }

  /**
   * The SessionManager goes in as account source, alongside context, location and reservation
   * manager.
   */
  @Override
  public final void inject(AdjustTracker arg0) {
    AdjustTracker.setAccountSource(arg0, sessionProvider.get());
    AdjustTracker.setContext(arg0, contextProvider.get());
    AdjustTracker.setLocationProvider(arg0, locationDataProvider.get());
    AdjustTracker.setReservationProvider(arg0, reservationProvider.get());
  }

  /**
   * The same four services as AdjustTracker, through the setFlurry* helpers. Both trackers
   * therefore read one session, location provider and reservation manager.
   */
  @Override
  public final void inject(FlurryTracker arg0) {
    AdjustTracker.setFlurryContext(arg0, contextProvider.get());
    AdjustTracker.setFlurryAccountSource(arg0, sessionProvider.get());
    AdjustTracker.setFlurryLocationProvider(arg0, locationDataProvider.get());
    AdjustTracker.setFlurryReservationProvider(arg0, reservationProvider.get());
  }

  /**
   * The RequestHistory here is the same one AppDependencies holds.
   */
  @Override
  public final void inject(MessageBinder arg0) {
    MessageBinder.injectContext(arg0, contextProvider.get());
    MessageBinder.injectEventBus(arg0, eventBus.get());
    MessageBinder.injectRequestHistory(arg0, requestHistoryProvider.get());
  }

  /**
   * Bus, verification feature and AppHelper as activity tracker.
   */
  @Override
  public final void inject(UserVerificationBannerView arg0) {
    ViewFieldInjector.setEventBus(arg0, eventBus.get());
    ViewFieldInjector.setVerificationFeature(arg0, videoVerificationFeatureProvider.get());
    ViewFieldInjector.setActivityTracker(arg0, appStateProvider.get());
  }

  /**
   * SupportProvider and strings; the provider is the instance SupportFeature also holds.
   */
  @Override
  public final void inject(SupportDialog arg0) {
    ViewFieldInjector.setSupportProvider(arg0, supportProvider.get());
    ViewFieldInjector.setSupportStringResourceProvider(arg0, stringResourceProvider.get());
  }
}
