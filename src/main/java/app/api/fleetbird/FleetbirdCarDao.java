/*
 * Stores FleetbirdCar objects in Realm and reads them back as one-shot Observables. Each read
 * opens a Realm instance from the configuration, detaches the results with copyFromRealm so they
 * stay usable after close, and closes the instance before returning. Writes go through upsertCar
 * inside a transaction, merging incoming cars with stored ones by carId. syncCars does a similar
 * merge between local cars and a remote list. Nearby cars are ranked by distance to the user and
 * capped at twenty.
 */
package app.api.fleetbird;

import app.util.AppUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleetbirdCarDao
{
    private final RealmConfiguration realmConfig;

    public FleetbirdCarDao( final RealmConfiguration realmConfig )
    {
        this.realmConfig = realmConfig;
    }

    /**
     * Sorts ascending by distance, with unknown distances last: 120 m comes before 450 m, and 450
     * m comes before null. Two nulls, or the same object, compare equal.
     */
    private static int compareByDistance( final FleetbirdCar b1, final FleetbirdCar b2 )
    {
        if( b1 == b2 )
        {
            return 0;
        }

        final Double d1 = b1.getDistanceMeters();
        final Double d2 = b2.getDistanceMeters();

        if( d1 == null && d2 == null )
        {
            return 0;
        }
        if( d1 == null )
        {
            return 1;
        }
        if( d2 == null )
        {
            return -1;
        }
        return Double.compare( d1, d2 );
    }

    /**
     * Returns the detached copy, or FleetbirdCar.EMPTY when no row matches, never null, because a
     * null from an RxJava 2 map fails the stream.
     */
    private FleetbirdCar findCarById( final int carId, final Object _event ) throws Exception
    {
        final Realm realm = Realm.getInstance( realmConfig );
        
        final FleetbirdCar car = realm.where( FleetbirdCar.class )
            .equalTo( "carId", Integer.valueOf( carId ) )
            .findFirst();
        if( car == null )
        {
            realm.close();
            return FleetbirdCar.EMPTY;
        }
        final FleetbirdCar copy = realm.copyFromRealm( car );
        realm.close();
        return copy;
    }

    /**
     * Both ranges are inclusive and expect the lower bound first, as observeCarsInBounds passes
     * them. The state and reservation filters match findAvailableCars.
     */
    private Collection findCarsInBounds(
        final double latitude1,
        final double latitude2,
        final double longitude1,
        final double longitude2,
        final Object _event
    ) throws Exception
    {
        final Realm realm = Realm.getInstance( realmConfig );

        final List list = realm.copyFromRealm( realm.where( FleetbirdCar.class )
            .between( "lat", latitude1, latitude2 )
            .between( "lon", longitude1, longitude2 )
            .equalTo( "vehicleStateId", Integer.valueOf( 0 ) )
            .notEqualTo( "reservationState", Integer.valueOf( 1 ) )
            .findAll()
        );
        realm.close();
        return list;
    }

    /**
     * Returns the matching cars detached, in Realm's order; observeNearbyCars sorts them
     * afterwards.
     */
    private List findAvailableCars( final Object _event ) throws Exception
    {
        final Realm realm = Realm.getInstance( realmConfig );
        final List list = realm.copyFromRealm( realm.where( FleetbirdCar.class )
            .equalTo( "vehicleStateId", Integer.valueOf( 0 ) )
            .notEqualTo( "reservationState", Integer.valueOf( 1 ) )
            .findAll()
        );
        realm.close();
        return list;
    }

    /**
     * Keeps the first 20 entries; for example, 35 sorted cars become the 20 nearest. The result is
     * a subList view of the input, and an empty list is returned as is.
     */
    private static List limitToTwenty( final List cars ) throws Exception
    {
        if( cars.size() == 0 )
        {
            return cars;
        }

        return cars.subList( 0, Math.min( cars.size(), 20 ) );
    }

    /**
     * Must run inside an open transaction, as saveCar and saveCars provide. fillMissingFrom merges
     * in the stored row with the same carId before fleet addons are serialized and the car is
     * written.
     */
    private static void upsertCar( final FleetbirdCar car, final Realm realm )
    {
        final FleetbirdCar storedCar = realm.where( FleetbirdCar.class )
            .equalTo( "carId", Integer.valueOf( car.getCarId() ) )
            .findFirst();

        if( storedCar != null )
        {
            car.fillMissingFrom( storedCar );
        }

        car.serializeFleetAddons();
        realm.copyToRealmOrUpdate( car );
    }

    /**
     * Sets each car's distance in meters from the user in place; compareByDistance reads these
     * values next.
     */
    private static void setDistances( final LatLng userLocation, final List cars ) throws Exception
    {
        for( final FleetbirdCar car : (Iterable<FleetbirdCar>) cars )
        {
            car.setDistanceMeters( Double.valueOf( AppUtils.distanceBetween( userLocation, car.getLocation() ) ) );
        }
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private static List sortByDistance( final List cars ) throws Exception
    {
        Collections.sort( cars, ( b1, b2 ) -> compareByDistance( (FleetbirdCar) b1, (FleetbirdCar) b2 ) );
        return cars;
    }

    /**
     * Running the query inside map defers the Realm lookup to subscription time, on the
     * subscribing thread, and repeats it for each subscription.
     */
    final Observable<FleetbirdCar> observeCarById( final int carId )
    {
        return Observable.just( new Object() )
            .map( ( event ) -> findCarById( carId, event ) );
    }

    /**
     * Chain: available cars, distances from userLocation, ascending sort, first 20.
     */
    final Observable<List<FleetbirdCar>> observeNearbyCars( final LatLng userLocation )
    {
        return Observable.just( new Object() )
            .map( this::findAvailableCars )
            .doOnNext( ( cars ) -> setDistances( userLocation, cars ) )
            .map( FleetbirdCarDao::sortByDistance )
            .map( FleetbirdCarDao::limitToTwenty );
    }

    /**
     * The corners are read before the stream, so the lambda captures plain numbers. South to north
     * gives the latitude range and west to east the longitude range.
     */
    final Observable<Collection<FleetbirdCar>> observeCarsInBounds( final LatLngBounds bounds )
    {
        final double south = bounds.southwest.latitude;
        final double west = bounds.southwest.longitude;
        final double north = bounds.northeast.latitude;
        final double east = bounds.northeast.longitude;

        return Observable.just( new Object() )
            .map( ( event ) -> findCarsInBounds( south, north, west, east, event ) );
    }

    final void saveCar( final FleetbirdCar car )
    {
        // Checked only when assertions are enabled.
        assert car != null;

        final Realm realm = Realm.getInstance( realmConfig );
        realm.beginTransaction();
        upsertCar( car, realm );
        realm.commitTransaction();
        realm.close();
    }

    /**
     * All cars go in one transaction and are committed together.
     */
    final void saveCars( final Collection<FleetbirdCar> cars )
    {
        final Realm realm = Realm.getInstance( realmConfig );
        realm.beginTransaction();
        for( final FleetbirdCar car : cars )
        {
            upsertCar( car, realm );
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Driven by localCars. A local car found remotely is replaced by the remote one, which is
     * reset first when its update timestamp differs from timestamp, then filled from the local
     * copy. A local car missing remotely is reset and kept. Remote cars with no local match are
     * not written.
     */
    final void syncCars( final Collection<FleetbirdCar> localCars, final Collection<FleetbirdCar> remoteCars, final long timestamp )
    {
        final Realm realm = Realm.getInstance( realmConfig );
        realm.beginTransaction();
        // Index the remote cars by their car id
        final Map<Integer, FleetbirdCar> remoteCarsMap = new HashMap<Integer, FleetbirdCar>( remoteCars.size() )
        {
            {
                // With duplicate car ids, the later remote car wins.
                for( final FleetbirdCar remoteCar : remoteCars )
                {
                    put( Integer.valueOf( remoteCar.getCarId() ), remoteCar );
                }
            }
        };

        for( final FleetbirdCar car : localCars )
        {
            final FleetbirdCar remoteCar = remoteCarsMap.get( Integer.valueOf( car.getCarId() ) );
            if( remoteCar != null )
            {
                // Example: with timestamp 1000, a remote car stamped 1000 keeps its state, while
                // one stamped 990 is reset before the merge.
                if( remoteCar.getRemoteUpdateTimestamp() != timestamp )
                {
                    remoteCar.resetState();
                }
                remoteCar.fillMissingFrom( car );
                realm.copyToRealmOrUpdate( remoteCar );
            }
            else
            {
                car.resetState();
                realm.copyToRealmOrUpdate( car );
            }
        }

        realm.commitTransaction();
        realm.close();
    }
}
