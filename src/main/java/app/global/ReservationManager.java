package app.global;

import android.content.Context;

import app.CarSharingApplication;
import app.IndexedModelCache;
import app.api.VehicleRepository;
import app.communication.events.ReservationHandlingResponse;
import app.communication.events.ReservationsResponse;
import app.data.models.Vehicle;
import app.data.models.Vehicle.ReservationState;
import app.data.models.VehicleInfo;
import app.di.AppModule;
import app.communication.requests.ReservationRequest;
import app.model.Reservation;
import app.model.UserAccount;
import app.tracking.TrackingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** Fetches, caches, and provides reservation data. */
public class ReservationManager {

  private EventBus eventBus;
  private VehicleRepository api;
  protected TrackingManager tracker;
  private IndexedModelCache<Reservation> reservationCache;
  private Reservation selectedReservation;
  private Context context;

  /**
   * Creates a new ReservationManager to handle a given list of reservations.
   *
   * @param bus event bus
   * @param context application context
   * @param api Vehicle management api class
   */
  public ReservationManager(EventBus bus, Context context, VehicleRepository api) {
    this.reservationCache = new IndexedModelCache<>();
    this.selectedReservation = null;
    this.eventBus = bus;
    // Registering here means the @Subscribe handlers receive events for the life of this object.
    this.eventBus.register(this);
    this.api = api;
    this.context = context;
  }

  /**
   * Handles reservation handling responses.
   *
   * @param response Response with the type of reservation change
   * @param reservation Changed reservation
   * @param vehicle Reserved Vehicle
   */
  private void dispatchReservationHandling(
      ReservationHandlingResponse response, Reservation reservation, Vehicle vehicle) {
    // Each response type sets the matching vehicle state. The vehicle may be null when the fetch
    // found none, which skips only the state update. A cancel also clears the selection.
    switch (response.type) {
      case CreateReservation:
        if (vehicle != null) {
          vehicle.setReservationState(ReservationState.RESERVED);
          api.updateVehicle(vehicle);
        }
        break;
      case CancelReservation:
        if (vehicle != null) {
          vehicle.setReservationState(ReservationState.FREE);
          api.updateVehicle(vehicle);
        }
        setSelectedReservation(null);
        break;
      case OpenCar:
        if (vehicle != null) {
          vehicle.setReservationState(ReservationState.OPENED);
          api.updateVehicle(vehicle);
        }
        break;
    }
  }

  private void releaseVehicle(Vehicle vehicle) {
    if (vehicle != null) {
      vehicle.setReservationState(ReservationState.FREE);
      api.updateVehicle(vehicle);
    }
  }
  /**
   * Without an account the selection is forced to null. Work happens only on an actual change: the
   * account id is set (0 for none), the reservation is saved or cleared, and one
   * ReservationChangedEvent is posted.
   */
  private void setSelectedReservation(Reservation reservation) {
    UserAccount account = CarSharingApplication.getSessionStore().getAccount();

    if (account == null) {
      reservation = null;
    }
    if (selectedReservation != reservation) {
      this.selectedReservation = reservation;
      if (account != null) {
        account.setReservationId(selectedReservation != null ? selectedReservation.getId() : 0L);
      }
      if (selectedReservation != null) {
        Reservation.saveCurrentReservation(context, selectedReservation);
      } else {
        Reservation.clearSavedReservation(context);
      }
      eventBus.post(new ReservationChangedEvent(this, selectedReservation));
    }
  }

  /** Called when a list of reservations is returned by the server. */
  private void handleReservations(List<Reservation> reservations) {
    // Every reservation is cached. If several are active, the last one in the list wins. An
    // inactive one frees its vehicle asynchronously.
    Reservation activeReservation = null;
    for (Reservation reservation : reservations) {
      this.reservationCache.putModel(reservation);
      if (isActiveReservation(reservation)) {
        activeReservation = reservation;
      } else {
        api.fetchVehicleAsync(
            reservation.getCarId(),
            v -> releaseVehicle(v));
      }
    }

    // A list with no active reservation leaves the current selection unchanged.
    if (activeReservation != null) {
      ReservationManager.this.setSelectedReservation(activeReservation);
    }

    // The manager posts itself so subscribers can re-read its state.
    eventBus.post(this);
  }

  private static boolean isActiveReservation(Reservation reservation) {
    if (reservation == null) {
      return false;
    }
    // No end time counts as active. An end time equal to now is still active.
    if (reservation.getSyncedEndTime() == null) {
      return true;
    }

    Date date = new Date(System.currentTimeMillis());

    return (reservation.getSyncedEndTime().compareTo(date) >= 0);
  }

  /**
   * Attempts to retrieve reservation with given id from cache.
   *
   * @param id reservation id to get
   * @return Found reservation object or null if reservation isn't cached.
   */
  public final Reservation getReservation(Integer id) {
    return reservationCache.getModel(id);
  }

  /**
   * Returns the cached reservations that are no longer active.
   *
   * @return Non null list of all cached reservations that are not active.
   */
  public final List<Reservation> getPastReservations() {
    // A copy is filtered so removals never touch the cache.
    List<Reservation> reservations = new ArrayList<>(this.reservationCache.getModels());

    Iterator<Reservation> iterator = reservations.iterator();
    while (iterator.hasNext()) {
      Reservation reservation = iterator.next();
      if (isActiveReservation(reservation)) {
        iterator.remove();
      }
    }

    return reservations;
  }

  /**
   * Returns the currently selected reservation.
   *
   * @return Selected reservation or null if no reservation is currently selected.
   */
  public final Reservation getSelectedReservation() {
    // Ensure reservation isn't expired or removed.
    if (this.selectedReservation != null) {
      if (isActiveReservation(this.selectedReservation) != true) {
        setSelectedReservation(null);
      }
      UserAccount account = CarSharingApplication.getSessionStore().getAccount();
      // The null check is repeated because the expiry check above may already have cleared the
      // selection. An account id that differs also clears it.
      if (account == null
          || (this.selectedReservation != null
              && account.getReservationIdInt() != selectedReservation.getId())) {
        setSelectedReservation(null);
      }
    }

    return this.selectedReservation;
  }

  @Subscribe
  public final void onReservationHandlingResponse(ReservationHandlingResponse response) {
    if (response.getSucceeded()) {
      // The tracker is injected lazily on the first successful response.
      if (tracker == null) {
        AppModule.getAppComponent().inject(this);
      }
      Reservation reservation = null;

      // Only the first reservation drives the vehicle state. An empty list fetches car id 0.
      int resLength = response.reservations.size();

      if (resLength > 0) {
        reservation = response.reservations.get(0);
      }
      final Reservation reservation1 = reservation;
      // The fetch is asynchronous, so the state update may run after handleReservations.
      api.fetchVehicleAsync(
          reservation1 != null ? reservation1.getCarId() : 0L,
          vehicle -> dispatchReservationHandling(response, reservation1, vehicle));
      handleReservations(response.reservations);
    }
  }

  @Subscribe
  public final void onReservationResponse(ReservationsResponse response) {
    if (response.getSucceeded()) {
      handleReservations(response.reservations);
    }
  }

  @Subscribe
  public final void onUserDataUpdated(AccountEvent event) {
    int reservationId = event.getAccount() != null ? event.getAccount().getReservationIdInt() : 0;

    // A missing account or an id of 0 or less clears the selection.
    if (reservationId > 0) {
      Reservation currentReservation = null;

      // Try getting reservation from cache first.
      currentReservation = this.getReservation(event.getAccount().getReservationIdInt());

      // A cache hit selects at once. Otherwise the selection stays as it is until the fetched
      // reservation arrives.
      if (currentReservation != null) {
        // Reservation already found in cache.
        setSelectedReservation(currentReservation);
      } else {
        // Reservation hasn't been loaded yet.
        ReservationRequest request = new ReservationRequest();
        // App-state listeners will be notified via response handler.
        request.fetchReservation(event.getAccount().getReservationIdInt());
      }
    } else {
      setSelectedReservation(null);
    }
  }

  @Subscribe
  public final void onUserLogOut(LogoutEvent event) {
    setSelectedReservation(null);
  }
}
