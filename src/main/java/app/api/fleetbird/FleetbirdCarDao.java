package app.api.fleetbird;

import app.data.models.Vehicle;
import app.util.AppUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.j;
import io.realm.ab;
import io.realm.v;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleetbirdCarDao
{
    private final ab realmConfig;

    public FleetbirdCarDao( final ab realmConfig )
    {
        this.realmConfig = realmConfig;
    }

    private static int compareByDistance( final FleetbirdCar b1, final FleetbirdCar b2 )
    {
        if( b1 == b2 )
        {
            return 0;
        }

        final Double d1 = b1.getPrice();
        final Double d2 = b2.getPrice();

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
        return d1 < d2 ? -1 : 1;
    }

    private FleetbirdCar findCarById( final int carId, final Object _event ) throws Exception
    {
        final v realm = v.b( realmConfig );
        
        final FleetbirdCar car = realm.a( FleetbirdCar.class )
            .a( "carId", Integer.valueOf( carId ) )
            .b();
        if( car == null )
        {
            realm.close();
            return FleetbirdCar.EMPTY;
        }
        final FleetbirdCar copy = realm.b( car );
        realm.close();
        return copy;
    }

    private Collection findCarsInBounds(
        final double latitude1,
        final double latitude2,
        final double longitude1,
        final double longitude2,
        final Object _event
    ) throws Exception
    {
        final v realm = v.b( realmConfig );

        final List list = realm.a( realm.a( FleetbirdCar.class )
            .a( "lat", latitude1, latitude2 )
            .a( "lon", longitude1, longitude2 )
            .a( "vehicleStateId", Integer.valueOf( 0 ) )
            .b( "reservationState", Integer.valueOf( 1 ) )
            .a()
        );
        realm.close();
        return list;
    }

    private List findAvailableCars( final Object _event ) throws Exception
    {
        final v realm = v.b( realmConfig );
        final List list = realm.a( realm.a( FleetbirdCar.class )
            .a( "vehicleStateId", Integer.valueOf( 0 ) )
            .b( "reservationState", Integer.valueOf( 1 ) )
            .a()
        );
        realm.close();
        return list;
    }

    private static List limitToTwenty( final List cars ) throws Exception
    {
        if( cars.size() == 0 )
        {
            return cars;
        }

        return cars.subList( 0, Math.min( cars.size(), 20 ) );
    }

    private static void upsertCar( final FleetbirdCar car, final v realm )
    {
        final FleetbirdCar dbStudent = realm.a( FleetbirdCar.class )
            .a( "carId", Integer.valueOf( car.getCarId() ) )
            .b();

        if( dbStudent != null )
        {
            car.fillMissingFrom( (Vehicle) dbStudent );
        }

        car.serializeFleetAddons();
        realm.a( car );
    }

    private static void setDistances( final LatLng userLocation, final List cars ) throws Exception
    {
        for( final FleetbirdCar car : (Iterable<FleetbirdCar>) cars )
        {
            car.setDistanceMeters( Double.valueOf( AppUtils.distanceBetween( userLocation, car.getLocation() ) ) );
        }
    }

    private static List sortByDistance( final List cars ) throws Exception
    {
        Collections.sort( cars, ( b1, b2 ) -> compareByDistance( (FleetbirdCar) b1, (FleetbirdCar) b2 ) );
        return cars;
    }

    final j<FleetbirdCar> observeCarById( final int carId )
    {
        return j.b( new Object() )
            .a( ( event ) -> findCarById( carId, event ) );
    }

    final j<List<FleetbirdCar>> observeNearbyCars( final LatLng userLocation )
    {
        return j.b( new Object() )
            .a( this::findAvailableCars )
            .b( ( cars ) -> setDistances( userLocation, cars ) )
            .a( FleetbirdCarDao::sortByDistance )
            .a( FleetbirdCarDao::limitToTwenty );
    }

    final j<Collection<FleetbirdCar>> observeCarsInBounds( final LatLngBounds bounds )
    {
        final double south = bounds.a.a;
        final double west = bounds.a.b;
        final double north = bounds.b.a;
        final double east = bounds.b.b;

        return j.b( new Object() )
            .a( ( event ) -> findCarsInBounds( south, north, west, east, event ) );
    }

    final void saveCar( final FleetbirdCar car )
    {
        assert car != null;

        final v realm = v.b( realmConfig );
        realm.b();
        upsertCar( car, realm );
        realm.c();
        realm.close();
    }

    final void saveCars( final Collection<FleetbirdCar> cars )
    {
        final v realm = v.b( realmConfig );
        realm.b();
        for( final FleetbirdCar car : cars )
        {
            upsertCar( car, realm );
        }
        realm.c();
        realm.close();
    }

    final void syncCars( final Collection<FleetbirdCar> localCars, final Collection<FleetbirdCar> remoteCars, final long timestamp )
    {
        final v realm = v.b( realmConfig );
        realm.b();
        // Index the remote cars by their car id
        final Map<Integer, FleetbirdCar> remoteCarsMap = new HashMap<Integer, FleetbirdCar>( remoteCars.size() )
        {
            {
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
                if( remoteCar.getRemoteUpdateTimestamp() != timestamp )
                {
                    remoteCar.resetState();
                }
                remoteCar.fillMissingFrom( (Vehicle) car );
                realm.a( remoteCar );
            }
            else
            {
                car.resetState();
                realm.a( car );
            }
        }

        realm.c();
        realm.close();
    }
}
