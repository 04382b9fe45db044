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
    String getImageUrl(VehicleType.ImageType type);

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

    /**
     * Defines the various image types that may be provided.
     */
    public enum ImageType {

        /**
         * Icon.
         */
        ICON,

        /**
         * Detail picture.
         */
        DETAIL,

        /**
         * Picture for near-by listings.
         */
        NEAR_BY,

        /**
         * The picture showing only the branding.
         */
        BRANDING,

        /**
         * Background for normal markers.
         */
        MARKER_BACKGROUND_DEFAULT,

        /**
         * Background for active markers.
         */
        MARKER_BACKGROUND_ACTIVE,

        /**
         * Background image for clustered items.
         */
        MARKER_BACKGROUND_CLUSTER;
    }
}
