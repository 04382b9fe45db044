package app.data.models;

import androidx.annotation.FloatRange;

/**
 * Represents a vehicle type.
 */
public interface VehicleType {

    /**
     * Gets the vehicle type name.
     *
     * @return The name.
     */
    String getName();

    /**
     * Gets the vehicle image URL for the specified image type.
     *
     * @param type The image type.
     * @return The image URL.
     */
    String getImageUrl(VehicleType$ImageType type);

    /**
     * Gets the vehicle image URL for the specified fuel level.
     *
     * @param fuelLevel The fuel level.
     * @return The image URL.
     */
    String getImageUrlForLevel(@FloatRange(from = 0, to = 1) float fuelLevel);

    /**
     * Gets the vehicle type identifier.
     *
     * @return The identifier.
     */
    int getId();
}
