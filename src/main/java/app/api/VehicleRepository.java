/*
 * Declares the vehicle data source the app talks to: vehicle lookups and updates, map-area
 * queries, points of interest, login and session, reservations and picture verification. Several
 * queries return a List of Observables, the shape RequestProvider.onRequest hands to
 * DataRequest.execute.
 */
package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.models.Vehicle;
import app.data.models.VehicleInfo;
import app.data.models.VehicleType;
import app.data.models.Labeled;
import app.data.models.Selectable;
import app.model.PointOfInterest;
import app.model.Reservation;
import app.model.UserAccount;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.subjects.PublishSubject;

import java.util.Collection;
import java.util.List;

public interface VehicleRepository {

  /**
   * Interface fields are implicitly public static final, so initialize() runs once, when this
   * interface is initialized; the value is always true.
   */
  boolean initialized = initialize();

  /**
   * Builds a DefaultRequestOption and discards it, so any lasting effect comes from its
   * constructor.
   */
  static boolean initialize() {
    new DefaultRequestOption();

    return true;
  }

  void updateVehicle(Vehicle vehicle);

  // fetch a single vehicle asynchronously via callback
  void fetchVehicleAsync(long vehicleId, @NonNull FetchCallback callback);

  void submitEvent(VehicleInfo info);

  void refresh();

  io.reactivex.Observable<List<PointOfInterest>> fetchPointsOfInterest();

  /**
   * options is varargs and may be empty.
   */
  List<io.reactivex.Observable<Vehicle>> fetchVehicles(long vehicleId, RequestOption... options);
  List<io.reactivex.Observable<List<Vehicle>>> fetchVehiclesNear(LatLng centerPoint);
  List<io.reactivex.Observable<Collection<Vehicle>>> fetchVehiclesInBounds(LatLngBounds bounds);
  io.reactivex.Observable<Selectable> submitVerification(Labeled pictures);

  // observable of vehicle updates
  PublishSubject<Vehicle> vehicleUpdates();

  io.reactivex.Observable<UserAccount> login(String username, String password);
  void setSessionToken(@Nullable String sessionToken);

  io.reactivex.Observable<Reservation> fetchReservation(@NonNull UserAccount user, long reservationId);

  // helpers
  @Nullable VehicleType findVehicleType(long vehicleId);
}
