package app.global;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.communication.events.LocationsResponse;
import app.communication.events.TerritoriesResponse;
import app.communication.requests.LocationListRequest;
import app.communication.requests.TerritoryRequest;
import app.data.models.Vehicle;
import app.di.AppModule;
import app.model.Location;
import app.model.Territory;
import app.model.UserAccount;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the locations and territories of the backend and the last known position of the user.
 */
public final class LocationDataProvider {
  private static final String REQUEST_TAG = "wamo_request";
  private static final long UPDATE_INTERVAL_MILLIS = 1000;
  // Speed in m/s above which the user is taken to be driving
  private static final float DRIVING_SPEED = 5;

  protected Context context;
  protected EventBus eventBus;

  /* package */ android.location.Location lastLocation;

  private LatLng userPosition;
  private List<Location> locations = new ArrayList<>();
  private List<Territory> territories = new ArrayList<>();
  private FusedLocationProviderClient locationClient;
  private LocationUpdateCallback locationCallback;

  public LocationDataProvider() {
    AppModule.getAppComponent().inject(this);
    eventBus.register(this);

    fetchData();
  }

  private static void fetchData() {
    new LocationListRequest().fetchLocations();
    new TerritoryRequest().fetchTerritories();
  }

  // *******************
  // Static helpers
  // *******************

  @Nullable
  public static Location findLocation(List<Location> locations, Vehicle vehicle) {
    if (locations == null || vehicle == null) {
      return null;
    }
    for (Location location : locations) {
      if (location.getId() == vehicle.getFleetId()) {
        return location;
      }
    }
    return null;
  }

  public static String formatDistance(Double distance) {
    if (distance < 1000) {
      return String.format("%d m", distance.intValue());
    }
    return String.format("%.1f km", distance / 1000);
  }

  /**
   * @return headers every backend request carries
   */
  public static Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept-Language", Locale.getDefault().getLanguage());
    return headers;
  }

  public static String getRequestTag() {
    return REQUEST_TAG;
  }

  // *******************
  // Position
  // *******************

  /**
   * Starts or stops the position updates of the fused location provider.
   * The location permission must be granted before enabling.
   */
  public final void setPositionUpdatesEnabled(boolean enabled) {
    if (locationClient == null) {
      locationClient = LocationServices.getFusedLocationProviderClient(context);
      locationCallback = new LocationUpdateCallback(this);
    }
    if (enabled) {
      LocationRequest request =
          new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MILLIS).build();
      try {
        locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
      } catch (SecurityException e) {
        timber.log.Timber.e(e);
      }
    } else {
      locationClient.removeLocationUpdates(locationCallback);
    }
  }

  /**
   * Takes over a new position of the user and announces it; null when the position is unknown.
   */
  public final void updateLocation(@Nullable android.location.Location location) {
    userPosition = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
    eventBus.postSticky(new EventUserPositionUpdate(userPosition));
  }

  @Nullable
  public final LatLng getUserPosition() {
    return userPosition;
  }

  @Nullable
  public final LatLng getCurrentLocation() {
    return userPosition;
  }

  @Nullable
  public final LatLng getLastPosition() {
    return userPosition;
  }

  @Nullable
  public final LatLng getLastLocation() {
    return userPosition;
  }

  /**
   * @return distance in meters from the user to the given point, or null if either is unknown
   */
  @Nullable
  public final Double getDistanceTo(@Nullable LatLng target) {
    if (userPosition == null || target == null) {
      return null;
    }
    float[] results = new float[1];
    android.location.Location.distanceBetween(
        userPosition.latitude, userPosition.longitude, target.latitude, target.longitude, results);
    return (double) results[0];
  }

  public final boolean isWithinRange(Vehicle vehicle, int meters) {
    Double distance = vehicle != null ? getDistanceTo(vehicle.getLocation()) : null;
    return distance != null && distance <= meters;
  }

  public final boolean isDriving() {
    return lastLocation != null && lastLocation.hasSpeed() && lastLocation.getSpeed() > DRIVING_SPEED;
  }

  /**
   * @return the position the map starts at: the user's home location, else the first location, else the user
   */
  @Nullable
  public final LatLng getDefaultLocation() {
    UserAccount account = UserAccount.getCurrent(context);
    Location location = account != null ? getLocation(account.getLocationId()) : null;
    if (location == null && !locations.isEmpty()) {
      location = locations.get(0);
    }
    return location != null ? location.getPosition() : userPosition;
  }

  // *******************
  // Locations and territories
  // *******************

  @Nullable
  public final Location getLocation(int id) {
    for (Location location : locations) {
      if (location.getId() == id) {
        return location;
      }
    }
    return null;
  }

  public final List<Location> getLocations() {
    return new ArrayList<>(locations);
  }

  public final List<Territory> getTerritories() {
    return new ArrayList<>(territories);
  }

  // **************
  // Event handlers
  // **************

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onLocationsResponse(LocationsResponse response) {
    if (response.getSucceeded()) {
      locations = response.locations;
      eventBus.post(new EventLocationUpdate());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onTerritoriesResponse(TerritoriesResponse response) {
    if (response.getSucceeded()) {
      territories = response.territories;
      eventBus.post(new EventTerritoryUpdate());
    }
  }

  @Subscribe
  public final void onUserChanged(ComponentHolder holder) {
    fetchData();
  }

  // **************
  // Events
  // **************

  /** Posted when the list of locations has been updated. */
  public static final class EventLocationUpdate {
  }

  /** Posted when the list of territories has been updated. */
  public static final class EventTerritoryUpdate {
  }

  /** Posted (sticky) when the position of the user changes; position is null when unknown. */
  public static final class EventUserPositionUpdate {
    public final LatLng position;

    public EventUserPositionUpdate(LatLng position) {
      this.position = position;
    }
  }
}
