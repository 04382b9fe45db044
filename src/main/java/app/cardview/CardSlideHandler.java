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
  private CardFragment fragment;

  CardSlideHandler(CardFragment fragment) {
    this.fragment = fragment;
  }

  public static void injectVehicleRepository(CardFragment fragment, VehicleRepository vehicleRepository) {
    fragment.vehicleRepository = vehicleRepository;
  }

  public static void injectGlobalSettings(CardFragment fragment, GlobalSettings globalSettings) {
    fragment.globalSettings = globalSettings;
  }

  public static void injectGlobalStore(CardFragment fragment, StringResourceProvider globalStore) {
    fragment.globalStore = globalStore;
  }

  public static void injectHudMessageQueue(CardFragment fragment, HudMessageQueue hudMessageQueue) {
    fragment.hudMessageQueue = hudMessageQueue;
  }

  public static void injectEventBus(CardFragment fragment, EventBus eventBus) {
    fragment.eventBus = eventBus;
  }

  public static void injectContext(CardViewControllerBase base, Context context) {
    base.context = context;
  }

  public static void injectAppHelper(CardViewControllerBase base, AppHelper appHelper) {
    base.appHelper = appHelper;
  }

  public static void injectBottomSheetController(CardViewControllerBase base, BottomSheetController bottomSheetController) {
    base.bottomSheetController = bottomSheetController;
  }

  public static void injectLocationDataProvider(CardViewControllerBase base, LocationDataProvider locationDataProvider) {
    base.locationDataProvider = locationDataProvider;
  }

  public static void injectGlobalSettings(CardViewControllerBase base, GlobalSettings globalSettings) {
    base.globalSettings = globalSettings;
  }

  public static void injectGlobalStore(CardViewControllerBase base, StringResourceProvider globalStore) {
    base.globalStore = globalStore;
  }

  public static void injectTrackingManager(CardViewControllerBase base, TrackingManager trackingManager) {
    base.trackingManager = trackingManager;
  }

  public static void injectEventBus(CardViewControllerBase base, EventBus eventBus) {
    base.eventBus = eventBus;
  }

  public static void injectContext(CardViewModel model, Context context) {
    model.context = context;
  }

  public static void injectVehicleRepository(CardViewModel model, VehicleRepository vehicleRepository) {
    model.vehicleRepository = vehicleRepository;
  }

  public static void injectVehicleSource(CardViewModel model, VehicleSource vehicleSource) {
    model.vehicleSource = vehicleSource;
  }

  public static void injectGlobalSettings(CardViewModel model, GlobalSettings globalSettings) {
    model.globalSettings = globalSettings;
  }

  public static void injectGlobalStore(CardViewModel model, StringResourceProvider globalStore) {
    model.globalStore = globalStore;
  }

  public static void injectSessionManager(CardViewModel model, SessionManager sessionManager) {
    model.sessionManager = sessionManager;
  }

  public static void injectHudMessageQueue(CardViewModel model, HudMessageQueue hudMessageQueue) {
    model.hudMessageQueue = hudMessageQueue;
  }

  public static void injectTrackingManager(CardViewModel model, TrackingManager trackingManager) {
    model.trackingManager = trackingManager;
  }

  public static void injectEventBus(CardViewModel model, EventBus eventBus) {
    model.eventBus = eventBus;
  }

  public static void injectEventBus(CardWidgetBillingAddressPicker picker, EventBus eventBus) {
    picker.eventBus = eventBus;
  }

  public static void injectAppHelper(CardWidgetDurationPicker picker, AppHelper appHelper) {
    picker.appHelper = appHelper;
  }

  public static void injectContext(CardWidgetLocation location, Context context) {
    location.context = context;
  }

  public static void injectAppHelper(CardWidgetLocation location, AppHelper appHelper) {
    location.appHelper = appHelper;
  }

  public static void injectLocationDataProvider(CardWidgetLocation location, LocationDataProvider locationDataProvider) {
    location.locationDataProvider = locationDataProvider;
  }

  public static void injectGlobalStore(CardWidgetLocation location, StringResourceProvider globalStore) {
    location.globalStore = globalStore;
  }

  public static void injectEventBus(CardWidgetLocation location, EventBus eventBus) {
    location.eventBus = eventBus;
  }

  public static void injectEventBus(CardWidgetReservationCountDown countDown, EventBus eventBus) {
    countDown.eventBus = eventBus;
  }

  public static void injectGlobalStore(CardWidgetSettingsButton button, StringResourceProvider globalStore) {
    button.globalStore = globalStore;
  }

  public static void injectLocationDataProvider(CardWidgetTally tally, LocationDataProvider locationDataProvider) {
    tally.locationDataProvider = locationDataProvider;
  }

  public static void injectGlobalStore(CardWidgetTally tally, StringResourceProvider globalStore) {
    tally.globalStore = globalStore;
  }

  public static void injectEventBus(CardWidgetTally tally, EventBus eventBus) {
    tally.eventBus = eventBus;
  }

  public static void injectLocationDataProvider(LocationCardController controller, LocationDataProvider locationDataProvider) {
    controller.locationDataProvider = locationDataProvider;
  }

  public static void injectEventBus(LocationCardController controller, EventBus eventBus) {
    controller.eventBus = eventBus;
  }

  public static void injectAppHelper(SupportCardController controller, AppHelper appHelper) {
    controller.appHelper = appHelper;
  }

  public static void injectSupportFeature(SupportCardController controller, SupportFeature supportFeature) {
    controller.supportFeature = supportFeature;
  }

  @Override public final void onGestureEnd() {
    float translationY = fragment.root.getTranslationY();
    float cardHeight = fragment.getCardContentHeight();
    float translationTo = translationY > fragment.cardContainer.getMeasuredHeight() / 3 ? cardHeight : 0f;

    fragment.animateRootTranslation(translationTo);
  }

  @Override public final void onGestureMove(float movementDeltaY) {
    fragment.root.setTranslationY(fragment.root.getTranslationY() + movementDeltaY);
  }
}
