/*
 * Reacts to fused-location callbacks by updating the provider's lastLocation field and then
 * calling its updateLocation, so listeners see null when location is lost and a new fix only after
 * it moves far enough.
 */
package app.global;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

final class LocationUpdateCallback extends LocationCallback {
  private LocationDataProvider provider;

  LocationUpdateCallback(LocationDataProvider provider) {
    super();
    this.provider = provider;
  }

  @Override
  public final void onLocationAvailability(LocationAvailability locationAvailability) {
    // Clearing lastLocation means the next result is forwarded whatever its distance, because the
    // null check below passes.
    if (!locationAvailability.isLocationAvailable()) {
      provider.lastLocation = null;
      provider.updateLocation(null);
    }
  }

  @Override
  public final void onLocationResult(LocationResult locationResult) {
    Location oldLocation = provider.lastLocation;
    Location newLocation = locationResult.getLastLocation();
    // Example: a fix 3 m from the stored one is dropped, while one 5 m or more away replaces it.
    if (oldLocation == null || oldLocation.distanceTo(newLocation) >= 5) {
      // Distance from oldLocation is at least five meters;
      // Update location-dependent services.
      provider.lastLocation = newLocation;
      provider.updateLocation(newLocation);
    }
  }
}
