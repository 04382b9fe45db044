package app.data.vehiclequery;

import app.api.RequestOption;

/**
 * The filter definition.
 */
public final class VehicleFilter {
    final long carId;
    final RequestOption[] addons;

    /**
     * Creates a new filter instance using the specified car and addon parameters.
     *
     * @param carId  The car identifier.
     * @param addons  The addons to include, if any.
     */
    public VehicleFilter(long carId, RequestOption... addons) {
        this.carId = carId;
        // The array is stored as given, not copied, so later changes through the caller's array
        // show up here.
        this.addons = addons;
    }
}
