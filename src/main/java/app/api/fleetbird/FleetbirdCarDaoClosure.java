/*
 * Map from car id to car, filled on construction from the given collection, which it keeps
 * alongside the DAO.
 */
package app.api.fleetbird;

import java.util.Collection;
import java.util.HashMap;

class FleetbirdCarDaoClosure extends HashMap<Integer, FleetbirdCar> {

    final FleetbirdCarDao repository;
    final Collection newCars;

    FleetbirdCarDaoClosure(FleetbirdCarDao repository
            , int initialCapacity
            , Collection values) {
        super(initialCapacity);

        this.repository = repository;
        this.newCars = values;

        // A repeated car id keeps only the later car in the map.
        for (FleetbirdCar car : (Collection<FleetbirdCar>) this.newCars) {
            put(car.getCarId(), car);
        }
    }

}
