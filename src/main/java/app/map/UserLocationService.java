/*
 * A started service that, on creation, registers two UserLocationListener instances with the
 * system LocationManager, network first and then GPS. Each asks for updates at least 1000 ms and
 * 10 m apart. A missing permission or an absent provider is logged and skipped, so the service
 * runs with whichever providers registered. onDestroy removes the listeners. Binding is refused,
 * and after being killed the service is not restarted.
 */
package app.map;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.di.AppModule;
import app.global.LocationDataProvider;

public class UserLocationService extends Service {

    private static final String TAG = "CAR_SHARING_LOCATION";

    protected Context context;

    protected Application application;

    protected LocationDataProvider locationProvider;

    /**
     * The index order matters: 0 is GPS and 1 is network, and onCreate picks listeners by these
     * indexes.
     */
    private UserLocationListener[] locationListeners = {
            new UserLocationListener(this, LocationManager.GPS_PROVIDER),
            new UserLocationListener(this, LocationManager.NETWORK_PROVIDER)
    };

    private LocationManager locationManager = null;

    public UserLocationService() {
        // Injection fills context, application and locationProvider, which the listeners read
        // through this service.
        AppModule.getAppComponent().inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate");

        initializeLocationManager();
        // Each provider has its own try block, so a failure on one still lets the other register.
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListeners[1]);
        } catch (SecurityException e) {
            Log.i(TAG, "fail to request location update, ignore", e);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "network provider does not exist, " + e.getMessage());
        }

        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 10,
                    locationListeners[0]);
        } catch (SecurityException e) {
            Log.i(TAG, "fail to request location update, ignore", e);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "gps provider does not exist " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        if (locationManager != null) {
            for (int i = 0; i < locationListeners.length; i++) {
                try {
                    // If neither location permission is granted, the method returns and leaves the
                    // current and all later listeners unremoved.
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)  != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                 return;
                    }
                    locationManager.removeUpdates(locationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // The system will not recreate the service after killing it until it is started again.
        return START_NOT_STICKY;
    }


    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        // Fetched once and reused by later calls.
        if (locationManager == null) {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
