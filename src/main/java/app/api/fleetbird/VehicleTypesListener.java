/*
 * Callback that receives the collection of FleetbirdVehicleType values passed to onSuccess.
 */
package app.api.fleetbird;

import java.util.Collection;

interface VehicleTypesListener
{
    void onSuccess( final Collection<FleetbirdVehicleType> vehicleTypes );
}
