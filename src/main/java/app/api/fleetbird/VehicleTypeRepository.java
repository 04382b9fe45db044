/*
 * Saves vehicle types to Realm and returns detached copies, opening and closing a Realm on each
 * call. saveVehicleTypes marks the repository loaded and clears the cached default, so the next
 * getDefaultVehicleType call queries the saved rows again.
 */
package app.api.fleetbird;

import androidx.annotation.Nullable;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Collection;

final class VehicleTypeRepository
{
    private boolean loaded = false;
    private final RealmConfiguration realmConfig;
    private FleetbirdVehicleType defaultVehicleType;

    public VehicleTypeRepository( final RealmConfiguration realmConfig )
    {
        this.realmConfig = realmConfig;
    }

    @Nullable
    final FleetbirdVehicleType findVehicleType( final int vehicleTypeId )
    {
        // The match is copied out before close, since a managed object from a closed Realm can't
        // be read. The result is null when no row has the id.
        final Realm realm = Realm.getInstance( realmConfig );
        FleetbirdVehicleType type = realm.where( FleetbirdVehicleType.class )
            .equalTo( "vehicleTypeId", Integer.valueOf( vehicleTypeId ) )
            .findFirst();
        if( type != null )
        {
            type = realm.copyFromRealm( type );
        }
        realm.close();
        return type;
    }

    final void saveVehicleTypes( final Collection<FleetbirdVehicleType> vehicleTypes )
    {
        loaded = true;
        // The cached default is dropped because the saved rows may mark a different type as
        // default.
        defaultVehicleType = null;
        final Realm realm = Realm.getInstance( realmConfig );
        realm.beginTransaction();
        for( final FleetbirdVehicleType vehicleType : vehicleTypes )
        {
            realm.copyToRealmOrUpdate( vehicleType );
        }
        realm.commitTransaction();
        realm.close();
    }

    final boolean isLoaded()
    {
        return loaded;
    }

    @Nullable
    final FleetbirdVehicleType getDefaultVehicleType()
    {
        if( defaultVehicleType == null )
        {
            final Realm realm = Realm.getInstance( realmConfig );
            // A found default is cached. A miss leaves the field null, so the next call queries
            // again.
            defaultVehicleType = realm.where( FleetbirdVehicleType.class )
                .equalTo( "isDefault", Integer.valueOf( 1 ) )
                .findFirst();
            if( defaultVehicleType != null )
            {
                defaultVehicleType = realm.copyFromRealm( defaultVehicleType );
            }
            realm.close();
        }
        return defaultVehicleType;
    }
}
