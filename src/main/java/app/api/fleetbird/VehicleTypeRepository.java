package app.api.fleetbird;

import androidx.annotation.Nullable;

import io.realm.ab;
import io.realm.v;

import java.util.Collection;

final class VehicleTypeRepository
{
    private boolean loaded = false;
    private final ab realmConfig;
    private FleetbirdVehicleType defaultVehicleType;

    public VehicleTypeRepository( final ab realmConfig )
    {
        this.realmConfig = realmConfig;
    }

    @Nullable
    final FleetbirdVehicleType findVehicleType( final int vehicleTypeId )
    {
        final v realm = v.b( realmConfig );
        FleetbirdVehicleType type = realm.a( FleetbirdVehicleType.class )
            .a( "vehicleTypeId", Integer.valueOf( vehicleTypeId ) )
            .b();
        if( type != null )
        {
            type = realm.b( type );
        }
        realm.close();
        return type;
    }

    final void saveVehicleTypes( final Collection<FleetbirdVehicleType> vehicleTypes )
    {
        loaded = true;
        defaultVehicleType = null;
        final v realm = v.b( realmConfig );
        realm.b();
        for( final FleetbirdVehicleType vehicleType : vehicleTypes )
        {
            realm.a( vehicleType );
        }
        realm.c();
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
            final v realm = v.b( realmConfig );
            defaultVehicleType = realm.a( FleetbirdVehicleType.class )
                .a( "isDefault", Integer.valueOf( 1 ) )
                .b();
            if( defaultVehicleType != null )
            {
                defaultVehicleType = realm.b( defaultVehicleType );
            }
            realm.close();
        }
        return defaultVehicleType;
    }
}
