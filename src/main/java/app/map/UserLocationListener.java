/*
 * A location callback used by UserLocationService, with one instance per provider. Each fix is
 * copied into the listener's own Location. The stored reservation is then read from shared
 * preferences. If a reservation with a positive id exists and the service's location provider
 * reports not driving, the device vibrates once. Provider state callbacks only log.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import timber.log.Timber;

final class UserLocationListener implements LocationListener {

    private static final String TAG = "CAR_SHARING_LOCATION";

    private Location location;

    private UserLocationService service;

    public UserLocationListener(UserLocationService service, String provider) {
        this.service = service;
        Log.e(TAG, "LocationListener " + provider);
        // Starts as an empty Location tagged with the provider name, and is overwritten by each
        // fix.
        location = new Location(provider);
    }

    @Override
    public final void onLocationChanged(Location location) {
        Log.e(TAG, "onLocationChanged: " + location);

        // Copies the fix's values into the held object rather than keeping the caller's instance.
        this.location.set(location);

        SharedPreferences sharedPreferences = service.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
        // True only when the key exists and the stored JSON parses to a reservation whose id is
        // above zero.
        boolean hasCar = sharedPreferences.contains("current_reservation") && new com.google.gson.Gson().fromJson(sharedPreferences.getString("current_reservation", null), app.model.Reservation.class).getId() > 0;

        // vibrate only if a car is reserved and the provider flag is not set
        if (hasCar && !service.locationProvider.isDriving()) {
            // Pattern in milliseconds: no delay, vibrate 100, pause 100, vibrate 1000.
            Vibrator vibrator = (Vibrator) service.context.getSystemService(Context.VIBRATOR_SERVICE);

            // vibrate with pattern, no repeat
            vibrator.vibrate(new long[]{0, 100, 100, 1000}, -1);
        }

        Timber.d("update location; has reservation: " + hasCar);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Log.e(TAG, "onProviderDisabled: " + provider);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        Log.e(TAG, "onProviderEnabled: " + provider);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, "onStatusChanged: " + provider);
    }

}
