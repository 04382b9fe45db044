package app.data.models;

/**
 * Defines the various image types that may be provided.
 */
public enum VehicleType$ImageType {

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
