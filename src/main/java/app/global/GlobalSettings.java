/*
 * Holds the session view of the app. Account and reservation queries pass through to
 * SessionManager and ReservationManager, and the vehicle of the current reservation is loaded
 * through VehicleRepository and kept as the selected vehicle and location. The constructor
 * registers the instance on the EventBus, so reservation changes, ride-end responses and login or
 * logout events reach its handlers. A reservation change reloads the vehicle and emits the new
 * selection on a stream; if the reservation is a different one, the vehicle also goes to the
 * selection listener. The injection must run before registration, because eventBus is one of the
 * injected fields.
 */
package app.global;

import android.content.Context;

import androidx.annotation.Nullable;

import app.AppHelper;
import app.api.FetchCallback;
import app.api.VehicleRepository;
import app.communication.events.ReservationHandlingResponse;
import app.communication.requests.CarReservationHandlingRequest.CarReservationHandlingType;
import app.data.models.Vehicle;
import app.data.vehiclequery.VehicleSource;
import app.di.AppModule;
import app.features.FileUploadFeature;
import app.features.RentalPictureFeature;
import app.features.VideoVerificationFeature;
import app.model.Reservation;
import app.model.UserAccount;
import app.panelview.FiveStarRatingController;
import app.panelview.PanelControllerReservationConclusion;
import app.panelview.PanelFragment;
import app.tracking.TrackingManager;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * The user/session view model: the logged-in account, its current reservation and the reserved vehicle,
 * which is the selected vehicle of the app.
 */
public final class GlobalSettings {

  protected Context context;
  protected EventBus eventBus;
  protected SessionManager sessionManager;
  protected ReservationManager reservationManager;
  protected VehicleSource vehicleSource;
  protected VehicleRepository api;
  protected RentalPictureFeature rentalPictureFeature;
  protected AppHelper activityProvider;

  /* package */ Vehicle selectedVehicle;
  /* package */ LatLng selectedLocation;

  /**
   * A PublishSubject replays nothing, so a subscriber that joins after a selection only sees later
   * changes; requestVehicle gives the current value.
   */
  private final PublishSubject<VehicleStore> vehicleStore = PublishSubject.create();
  /**
   * Only one listener is kept, and setting a new one replaces the old. It is told about a non-null
   * vehicle only when a different reservation was selected.
   */
  private FetchCallback selectionListener;
  /**
   * Id of the reservation behind the last selection. It starts at 0, and onReservationChanged also
   * stores 0 when the event carries no reservation.
   */
  private long selectedReservationId;

  public GlobalSettings() {
    AppModule.getAppComponent().inject(this);
    eventBus.register(this);
  }

  // *******************
  // Account
  // *******************

  @Nullable
  public final UserAccount getAccount() {
    // getAccount, getUserAccount and getUser all return the same session account, which may be
    // null as annotated.
    return sessionManager.getAccount();
  }

  @Nullable
  public final UserAccount getUserAccount() {
    return sessionManager.getAccount();
  }

  @Nullable
  public final UserAccount getUser() {
    return sessionManager.getAccount();
  }

  public final boolean isLoggedIn() {
    return sessionManager.isLoggedIn();
  }

  public final boolean isUserBlocked() {
    UserAccount account = getAccount();
    // A missing account counts as not blocked, so a logged-out user is never reported as blocked.
    return account != null && account.isBlocked();
  }

  /**
   * @return the account whose block reason is shown
   */
  @Nullable
  public final UserAccount getBlockedInfo() {
    return getAccount();
  }

  public final Locale getLocale() {
    // Follows the device default locale, not a setting of the account.
    return Locale.getDefault();
  }

  // *******************
  // Reservation
  // *******************

  @Nullable
  public final Reservation getCurrentReservation() {
    return reservationManager.getSelectedReservation();
  }

  @Nullable
  public final Reservation getCurrentBooking() {
    return getCurrentReservation();
  }

  public final boolean hasActiveReservation() {
    return getCurrentReservation() != null;
  }

  /**
   * Loads the vehicle of the current reservation; the callback gets null when there is none.
   */
  public final void loadReservedVehicle(FetchCallback callback) {
    Reservation reservation = getCurrentReservation();
    if (reservation == null) {
      // With no reservation, the callback is answered at once on the caller's thread. With a
      // reservation, the fetch is asynchronous, so callers must cope with both timings.
      callback.onFetch(null);
    } else {
      // The vehicle is looked up by the reservation's car id on every call; nothing is cached on
      // this path.
      api.fetchVehicleAsync(reservation.getCarId(), callback);
    }
  }

  public final void observeVehicle(FetchCallback callback) {
    loadReservedVehicle(callback);
  }

  // *******************
  // Selected vehicle
  // *******************

  /**
   * @return stream of the selection, emitted whenever the selected vehicle changes
   */
  public final Observable<VehicleStore> observeVehicleStore() {
    // Returned as an Observable, so callers subscribe through this type but cannot emit through
    // it.
    return vehicleStore;
  }

  public final void requestVehicle(FetchCallback callback) {
    // Answers at once with the stored selection. This is null until a reservation change has
    // loaded a vehicle, because only selectVehicle writes the field.
    callback.onFetch(selectedVehicle);
  }

  public final void setSelectionListener(FetchCallback listener) {
    this.selectionListener = listener;
  }

  private void selectVehicle(@Nullable Vehicle vehicle, boolean showCard) {
    // The fields are set before the emission, so a subscriber that reads this object back sees the
    // new values. A null vehicle clears both fields and is still emitted, so observers learn that
    // the selection was lost.
    selectedVehicle = vehicle;
    selectedLocation = vehicle != null ? vehicle.getLocation() : null;
    vehicleStore.onNext(new VehicleStore(this));
    if (showCard && vehicle != null && selectionListener != null) {
      selectionListener.onFetch(vehicle);
    }
  }

  // **************
  // Event handlers
  // **************

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onReservationChanged(ReservationChangedEvent event) {
    // the card is shown anew for another reservation only: a fresh copy of the same one (the account refresh)
    // leaves the card the user is on as it is
    long reservationId = event.getReservation() != null ? event.getReservation().getId() : 0;
    // Example: with the stored id at 0, an event for reservation 42 gives another = true and the
    // card is shown. A second event for 42 gives false, so the selection is refreshed without the
    // card. An event without a reservation gives id 0, which differs from 42, but its null vehicle
    // never reaches the listener.
    boolean another = reservationId != selectedReservationId;
    // The id is stored before the asynchronous load starts, so the next event is compared with the
    // newest id even while a load is still running.
    selectedReservationId = reservationId;
    // The lambda captures the value of another at the time of the event, not at the time the load
    // finishes.
    loadReservedVehicle(vehicle -> selectVehicle(vehicle, another));
  }

  // The end request of a ride (a reservation whose car was opened) answered: the picture of the parked vehicle,
  // then the rating, then the trip summary. Panels stack, so the one shown last is put first.
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onRideEnded(ReservationHandlingResponse response) {
    // Only the first reservation of the response is considered; an empty list gives null, which
    // fails the check below.
    Reservation reservation = response.reservations.isEmpty() ? null : response.reservations.get(0);
    // All four conditions must hold: a cancel-type request, success, a reservation, and a recorded
    // open call time. If the request was cancelled before the car was opened, none of the three
    // panels is shown.
    if (response.type == CarReservationHandlingType.CancelReservation && response.getSucceeded()
        && reservation != null && reservation.getOpenCallSuccessfulTime() != null) {
      eventBus.post(new PanelFragment.EventShow(new PanelControllerReservationConclusion(reservation.getId())));
      eventBus.post(new PanelFragment.EventShow(new FiveStarRatingController(reservation.getId())));
      // The picture step is started through RentalPictureFeature rather than posted as an event,
      // and it uses the same reservation id as the two panels above.
      rentalPictureFeature.launch(reservation.getId());
    }
  }

  // Ordered, so that the account is stored before the user change is announced.
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public final void onLogin(AccountSuccessEvent event) {
    // ComponentHolder wraps this instance; LocationDataProvider receives it in onUserChanged and
    // fetches locations and territories again.
    eventBus.post(new ComponentHolder(this));
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public final void onLogout(LogoutEvent event) {
    // Logout posts the same holder as login, so subscribers cannot tell the two apart from the
    // event and have to check isLoggedIn.
    eventBus.post(new ComponentHolder(this));
  }

  // ***********************************************
  // Members injectors (called by DaggerAppComponent)
  // ***********************************************

  public static void setContext(LocationDataProvider target, Context context) {
    // These static setters write fields of other classes directly, so each target field must stay
    // visible within this package, and renaming a field means changing its setter too.
    target.context = context;
  }

  public static void setEventBus(LocationDataProvider target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void setContext(SupportProvider target, Context context) {
    target.context = context;
  }

  public static void setLocationProvider(SupportProvider target, LocationDataProvider locationProvider) {
    target.locationProvider = locationProvider;
  }

  public static void setSessionStore(SupportProvider target, SessionManager sessionManager) {
    // The SessionManager is stored in SupportProvider's appState field.
    target.appState = sessionManager;
  }

  public static void setSessionStore(GlobalSettings target, SessionManager sessionManager) {
    target.sessionManager = sessionManager;
  }

  public static void setReservationProvider(GlobalSettings target, ReservationManager reservationManager) {
    target.reservationManager = reservationManager;
  }

  public static void setDataStore(GlobalSettings target, VehicleSource vehicleSource) {
    target.vehicleSource = vehicleSource;
  }

  public static void setRentalPictureFeature(GlobalSettings target, RentalPictureFeature feature) {
    target.rentalPictureFeature = feature;
  }

  public static void setActivityProvider(GlobalSettings target, AppHelper activityProvider) {
    target.activityProvider = activityProvider;
  }

  public static void setContext(GlobalSettings target, Context context) {
    target.context = context;
  }

  public static void setApiClient(GlobalSettings target, VehicleRepository api) {
    target.api = api;
  }

  public static void setEventBus(GlobalSettings target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void setContext(DeepLinkHandler target, Context context) {
    target.context = context;
  }

  public static void setActivityProvider(DeepLinkHandler target, AppHelper activityProvider) {
    target.activityProvider = activityProvider;
  }

  public static void setStringProvider(DeepLinkHandler target, StringResourceProvider stringProvider) {
    target.stringProvider = stringProvider;
  }

  /**
   * DeepLinkHandler receives here the VideoVerificationFeature, whose launch opens the
   * verification panel.
   */
  public static void setVerificationProvider(DeepLinkHandler target, VideoVerificationFeature feature) {
    target.videoVerificationFeature = feature;
  }

  public static void setTrackingManager(DeepLinkHandler target, TrackingManager tracker) {
    target.tracker = tracker;
  }

  public static void setDataStore(DeepLinkHandler target, VehicleSource vehicleSource) {
    target.vehicleSource = vehicleSource;
  }

  public static void setTrackingManager(ReservationManager target, TrackingManager tracker) {
    target.tracker = tracker;
  }

  public static void setEventBus(ServiceNotificationHandler target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void setActivityProvider(ServiceNotificationHandler target, AppHelper activityProvider) {
    target.activityProvider = activityProvider;
  }

  public static void setTrackingManager(ServiceNotificationHandler target, TrackingManager tracker) {
    target.tracker = tracker;
  }

  public static void setContext(StringResourceProvider target, Context context) {
    target.context = context;
  }

  public static void setEventBus(CountdownTimer target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void setContext(CountdownTimer target, Context context) {
    target.context = context;
  }

  public static void setSessionStore(CountdownTimer target, SessionManager sessionManager) {
    // CountdownTimer keeps the SessionManager in a field named session.
    target.session = sessionManager;
  }

  public static void setContext(SessionManager target, Context context) {
    target.context = context;
  }

  public static void setEventBus(SessionManager target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void setFeatureManager(SessionManager target, FileUploadFeature feature) {
    // SessionManager's featureManager field holds a FileUploadFeature.
    target.featureManager = feature;
  }

  public static void setApiClient(SessionManager target, VehicleRepository api) {
    target.api = api;
  }
}
