package app.data.models;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import app.api.entities.FleetAddon;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Represents a single vehicle.
 */
public interface Vehicle extends VehicleInfo {

    /**
     * Gets the unique identifier for the vehicle.
     *
     * @return The identifier.
     */
    long getId();

    /**
     * Gets a value indicating whether the vehicle can be greeted (it honks when asked).
     *
     * @return {@code true} if greeting is supported, otherwise {@code false}.
     */
    boolean isGreetSupported();

    /**
     * Updates the vehicles state in the model.
     *
     * @param state The new state.
     */
    void setReservationState(Vehicle.ReservationState state);

    /**
     * Gets the price of driving per time unit.
     *
     * @return The text.
     */
    String getTimePrice();

    /**
     * Gets the parking price of the vehicle.
     *
     * @return The price text.
     */
    String getParkingPrice();

    /**
     * Gets the current vehicle position.
     *
     * @return The position.
     */
    LatLng getLocation();

    /**
     * Gets the user-friendly vehicle identifier.
     *
     * @return The name.
     */
    String getName();

    /**
     * Gets the license plate number of the vehicle.
     *
     * @return The number.
     */
    String getLicensePlate();

    /**
     * Gets the current fuel or battery level.
     *
     * @return The level, as a range between 0 and 1.
     */
    @FloatRange(from = 0, to = 1)
    float getBatteryLevel();

    /**
     * Gets the current fuel level as text.
     *
     * @return The level in percent, such as "85%".
     */
    String getFuelLevelText();

    /**
     * Gets the PIN of the vehicle's fuel card.
     *
     * @return The PIN.
     */
    String getFuelCardPin();

    /**
     * Gets a value indicating whether the vehicle can currently be used.
     *
     * @return {@code true} if the vehicle is currently available, otherwise {@code false}.
     */
    boolean isAvailable();

    /**
     * Gets a value indicating whether a reservation is currently in progress.
     *
     * @return {@code true} if the vehicle is currently reserved, otherwise {@code false}.
     */
    boolean isReserved();

    /**
     * Gets a value indicating whether this is the empty vehicle that stands for a car not found.
     *
     * @return {@code true} if the vehicle is empty, otherwise {@code false}.
     */
    boolean isEmpty();

    /**
     * Gets the current reservation state.
     *
     * @return The reservation state.
     */
    Vehicle.ReservationState getReservationState();

    /**
     * Gets the distance from the user to the vehicle.
     *
     * @return The distance in meters or null.
     */
    @Nullable Double getDistanceMeters();

    /**
     * Gets all assigned tags.
     *
     * @return The tags.
     */
    List<Tag> getTags();

    /**
     * Gets the source of the vehicle.
     *
     * @return The vehicle source.
     */
    Address getSource();

    /**
     * Gets the identifier of the vehicle type.
     *
     * @return The identifier.
     */
    int getTypeId();

    /**
     * Gets all available addons.
     *
     * @return The addons.
     */
    FleetAddon[] getAddons();

    /**
     * Gets the identifier of the fleet to which the vehicle belongs.
     *
     * @return The identifier.
     */
    long getFleetId();

    /**
     * Gets a value indicating whether the current vehicle and the specified other is the
     * same vehicle.
     *
     * @param other The other vehicle.
     * @return True if the vehicles represent the same vehicle; otherwise, false.
     */
    boolean sameAs(Vehicle other);

    /**
     * Computes identity of vehicles.
     *
     * @param first The first vehicle.
     * @param second The second vehicle.
     * @return True if both represent the same vehicle or both are null.
     */
    static boolean equalsVehicle(@Nullable Vehicle first, @Nullable Vehicle second) {
        // Null-safe identity check. With first null the result is true only if second is also
        // null, so (null, null) gives true and (null, v) gives false. Otherwise
        // first.sameAs(second) decides, and it may receive a null other.
        return first != null
                ? first.sameAs(second)
                : second == null;
    }

    /**
     * Defines all available reservation status codes for vehicles.
     */
    public enum ReservationState {

        /**
         * State not initialized.
         */
        INVALID,

        /**
         * Vehicle can be reserved and opened.
         */
        FREE,

        /**
         * Vehicle is reserved.
         */
        RESERVED,

        /**
         * Vehicle is opened.
         */
        OPENED,

        /**
         * Vehicle is free, but not reservable.
         */
        NOT_RESERVABLE
    }
}
