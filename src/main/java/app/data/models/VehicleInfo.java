package app.data.models;

/**
 * Represents basic vehicle details.
 */
public interface VehicleInfo {
}
