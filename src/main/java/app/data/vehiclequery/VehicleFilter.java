package app.data.vehiclequery;

import app.api.RequestOption;

/**
 * The filter definition.
 */
public final class VehicleFilter {
    final long fleetId;
    final RequestOption[] addons;

    /**
     * Creates a new filter instance using the specified fleet and addon parameters.
     *
     * @param fleetId The fleet identifier.
     * @param addons  The addons to include, if any.
     */
    public VehicleFilter(long fleetId, RequestOption... addons) {
        this.fleetId = fleetId;
        this.addons = addons;
    }
}
