package app.data.vehiclequery;

import app.data.models.Vehicle;

import java.util.Collection;

/**
 * Holder type used to store vehicle response data between query phases.
 */
public final class VehicleListHolder {
    Collection<Vehicle> vehicles;
}
