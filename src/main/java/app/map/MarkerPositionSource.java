package app.map;

import androidx.annotation.Nullable;

import app.data.models.Vehicle;
import app.global.LocationDataProvider;

import com.google.android.gms.maps.model.LatLng;

/**
 * EventBus message carrying a position taken either from a
 * vehicle or from the user's current location.
 */
public final class MarkerPositionSource {

    /**
     * Vehicle position is used
     */
    private Vehicle vehicle;

    /**
     * User position is used
     */
    private LocationDataProvider locationProvider;

    /**
     * True if the user position is being used
     */
    boolean usesLocation;

    /**
     * Generates location object based on vehicle link
     *
     * @param vehicle vehicle containing relevant location data
     */
    public MarkerPositionSource(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Uses the user's current location as position.
     *
     * @param locationProvider reference to gps position
     * @param usesLocation     ignored, the flag is always set
     */
    public MarkerPositionSource(LocationDataProvider locationProvider, boolean usesLocation) {
        this.locationProvider = locationProvider;
        this.usesLocation = true;
    }

    /**
     * Returns the position of the vehicle if one is set,
     * otherwise the user's current position.
     *
     * @return a position from one of the known sources
     */
    @Nullable
    public final LatLng getPosition() {
        if (vehicle != null) {
            return vehicle.getLocation();
        }

        if (locationProvider != null) {
            return locationProvider.getUserPosition();
        }

        return null;
    }

}
