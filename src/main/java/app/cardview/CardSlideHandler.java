/*
 * Serves two roles for the card view. Its static methods write collaborators straight into the
 * package-visible fields of CardFragment, CardViewControllerBase, CardViewModel, several card
 * widgets and two controllers, with one method per field. Nothing is validated, so a field stays
 * unset until its injector has run. Each instance also handles drag gestures for one fragment: a
 * move shifts the root view vertically, and the end of a gesture snaps the root back to 0 or out
 * to the card content height.
 */
package app.cardview;

import android.content.Context;

import app.AppHelper;
import app.api.VehicleRepository;
import app.bottomsheet.BottomSheetController;
import app.data.vehiclequery.VehicleSource;
import app.features.SupportFeature;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.calrenor.HudMessageQueue;
import app.tracking.TrackingManager;
import app.util.ui.GestureListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles slide events for the card view and injects the dependencies of the card view classes
 */
public class CardSlideHandler implements GestureListener {
  /**
   * Fragment whose root, card container and height helper the gesture callbacks read; it is set
   * once by the constructor.
   */
  private CardFragment fragment;

  CardSlideHandler(CardFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The injectors are plain field writes that take effect in the order they are called. The target
   * field is fixed by each method and does not always echo its name; for example,
   * injectAppSettings puts the GlobalSettings into userSession.
   */
  public static void injectApiClient(CardFragment fragment, VehicleRepository vehicleRepository) {
    fragment.apiService = vehicleRepository;
  }

  public static void injectAppSettings(CardFragment fragment, GlobalSettings globalSettings) {
    fragment.userSession = globalSettings;
  }

  public static void injectGlobalServices(CardFragment fragment, StringResourceProvider globalStore) {
    fragment.resources = globalStore;
  }

  public static void injectHudMessenger(CardFragment fragment, HudMessageQueue hudMessageQueue) {
    fragment.hudMessenger = hudMessageQueue;
  }

  public static void injectEventBus(CardFragment fragment, EventBus eventBus) {
    fragment.eventBus = eventBus;
  }

  /**
   * CardViewControllerBase fields are filled here and read by subclasses such as
   * CancelReservationController, which uses context and globalStore in bindAdapter.
   */
  public static void injectBaseContext(CardViewControllerBase base, Context context) {
    base.context = context;
  }

  public static void injectBaseActionHandler(CardViewControllerBase base, AppHelper appHelper) {
    base.appComponent = appHelper;
  }

  public static void injectBaseBottomSheet(CardViewControllerBase base, BottomSheetController bottomSheetController) {
    base.bottomSheet = bottomSheetController;
  }

  public static void injectBaseLocation(CardViewControllerBase base, LocationDataProvider locationDataProvider) {
    base.locationProvider = locationDataProvider;
  }

  public static void injectBaseGlobalSettings(CardViewControllerBase base, GlobalSettings globalSettings) {
    base.globalSettings = globalSettings;
  }

  public static void injectBaseGlobalServices(CardViewControllerBase base, StringResourceProvider globalStore) {
    base.globalStore = globalStore;
  }

  public static void injectBaseTracking(CardViewControllerBase base, TrackingManager trackingManager) {
    base.trackingManager = trackingManager;
  }

  public static void injectBaseEventBus(CardViewControllerBase base, EventBus eventBus) {
    base.eventBus = eventBus;
  }

  /**
   * The same pattern applies to CardViewModel, with the target field fixed per method: the
   * VehicleSource goes into vehicleRequests and the StringResourceProvider goes into appSettings.
   */
  public static void injectModelContext(CardViewModel model, Context context) {
    model.context = context;
  }

  public static void injectModelApiClient(CardViewModel model, VehicleRepository vehicleRepository) {
    model.vehicleRepository = vehicleRepository;
  }

  public static void injectModelDataStore(CardViewModel model, VehicleSource vehicleSource) {
    model.vehicleRequests = vehicleSource;
  }

  public static void injectModelGlobalSettings(CardViewModel model, GlobalSettings globalSettings) {
    model.globalSettings = globalSettings;
  }

  public static void injectModelGlobalServices(CardViewModel model, StringResourceProvider globalStore) {
    model.appSettings = globalStore;
  }

  public static void injectModelSession(CardViewModel model, SessionManager sessionManager) {
    model.userSession = sessionManager;
  }

  public static void injectModelHudMessenger(CardViewModel model, HudMessageQueue hudMessageQueue) {
    model.hudMessageManager = hudMessageQueue;
  }

  public static void injectModelTracking(CardViewModel model, TrackingManager trackingManager) {
    model.trackingManager = trackingManager;
  }

  public static void injectModelEventBus(CardViewModel model, EventBus eventBus) {
    model.eventBus = eventBus;
  }

  /**
   * Widget overloads share names such as injectEventBus and differ only in the type of their first
   * parameter, so the static type at the call site chooses which object is written.
   */
  public static void injectEventBus(CardWidgetBillingAddressPicker picker, EventBus eventBus) {
    picker.eventBus = eventBus;
  }

  public static void injectActionHandler(CardWidgetDurationPicker picker, AppHelper appHelper) {
    picker.appHelper = appHelper;
  }

  public static void injectContext(CardWidgetLocation location, Context context) {
    location.viewContext = context;
  }

  public static void injectActionHandler(CardWidgetLocation location, AppHelper appHelper) {
    location.activityTracker = appHelper;
  }

  public static void injectLocation(CardWidgetLocation location, LocationDataProvider locationDataProvider) {
    location.locationProvider = locationDataProvider;
  }

  public static void injectGlobalServices(CardWidgetLocation location, StringResourceProvider globalStore) {
    location.strings = globalStore;
  }

  public static void injectEventBus(CardWidgetLocation location, EventBus eventBus) {
    location.eventBus = eventBus;
  }

  public static void injectEventBus(CardWidgetReservationCountDown countDown, EventBus eventBus) {
    countDown.eventBus = eventBus;
  }

  public static void injectGlobalServices(CardWidgetSettingsButton button, StringResourceProvider globalStore) {
    button.globalStore = globalStore;
  }

  public static void injectLocation(CardWidgetTally tally, LocationDataProvider locationDataProvider) {
    tally.locationProvider = locationDataProvider;
  }

  public static void injectGlobalServices(CardWidgetTally tally, StringResourceProvider globalStore) {
    tally.settings = globalStore;
  }

  public static void injectEventBus(CardWidgetTally tally, EventBus eventBus) {
    tally.eventBus = eventBus;
  }

  /**
   * These set locationProvider2 and eventBus2 on the controller, which are fields separate from
   * any that the injectBase methods write.
   */
  public static void injectLocation(OpenCarDistanceController controller, LocationDataProvider locationDataProvider) {
    controller.locationProvider2 = locationDataProvider;
  }

  public static void injectEventBus(OpenCarDistanceController controller, EventBus eventBus) {
    controller.eventBus2 = eventBus;
  }

  public static void injectActionHandler(OpenCarCardController controller, AppHelper appHelper) {
    controller.activityProvider = appHelper;
  }

  public static void injectSupportFeature(OpenCarCardController controller, SupportFeature supportFeature) {
    controller.supportFeature = supportFeature;
  }

  /**
   * getMeasuredHeight returns an int, so dividing by 3 truncates: a 901-pixel container gives a
   * threshold of 300. With a translation of 350 the root animates to the full content height; at
   * 300 or less it returns to 0.
   */
  @Override public final void onGestureEnd() {
    float translationY = fragment.root.getTranslationY();
    float cardHeight = fragment.getCardContentHeight();
    float translationTo = translationY > fragment.cardContainer.getMeasuredHeight() / 3 ? cardHeight : 0f;

    fragment.animateRootTranslation(translationTo);
  }

  /**
   * The delta is added to the current translation with no bounds, so the root can be dragged in
   * either direction until onGestureEnd snaps it into place.
   */
  @Override public final void onGestureMove(float movementDeltaY) {
    fragment.root.setTranslationY(fragment.root.getTranslationY() + movementDeltaY);
  }
}
