package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.models.Labeled;
import app.data.models.Selectable;
import app.data.models.Vehicle;
import app.data.models.VehicleInfo;
import app.data.models.VehicleType;
import app.model.PointOfInterest;
import app.model.Reservation;
import app.model.UserAccount;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.subjects.PublishSubject;

import java.util.Collection;
import java.util.List;

public interface VehicleRepository {

  boolean initialized = initialize();

  static boolean initialize() {
    new DefaultRequestOption();

    return true;
  }

  void updateVehicle(Vehicle vehicle);

  // fetch a single vehicle asynchronously via callback
  void fetchVehicleAsync(long vehicleId, @NonNull FetchCallback callback);

  void submitEvent(VehicleInfo info);

  void refresh();

  io.reactivex.j<List<PointOfInterest>> fetchPointsOfInterest();

  List<io.reactivex.j<Vehicle>> fetchVehicles(long poiId, RequestOption... options);
  List<io.reactivex.j<List<Vehicle>>> fetchVehiclesNear(LatLng centerPoint);
  List<io.reactivex.j<Collection<Vehicle>>> fetchVehiclesInBounds(LatLngBounds bounds);
  io.reactivex.j<Selectable> fetchVehicleTypes(Labeled filters);

  // observable of vehicle updates
  PublishSubject<Vehicle> vehicleUpdates();

  io.reactivex.j<UserAccount> login(String username, String password);
  void setSessionToken(@Nullable String sessionToken);

  io.reactivex.j<Reservation> fetchReservation(@NonNull UserAccount user, long reservationId);

  // helpers
  @Nullable VehicleType findVehicleType(long vehicleId);
}
