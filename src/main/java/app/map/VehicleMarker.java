/*
 * Draws one vehicle on the map: it builds an image tag from the vehicle type, battery level and
 * reservation state, and it stacks background, energy bar and icon images taken from the type's
 * URLs. It groups only unreserved vehicles of the same type and posts the vehicle on the EventBus
 * when clicked. Type lookups go through a VehicleTypeFallback that getLabel or
 * createGraphicBuilder fills on first use and that the URL getters then share.
 */
package app.map;

import androidx.annotation.Nullable;

import app.api.VehicleRepository;
import app.cardview.CardFragment;
import app.data.models.Vehicle;
import app.data.models.VehicleType;
import app.di.AppModule;

import timber.log.Timber;

import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * Map marker showing a single vehicle
 */
public final class VehicleMarker extends MapMarker {

    private final Vehicle vehicle;

    private VehicleTypeFallback graphics;

    protected VehicleRepository api;

    protected EventBus eventBus;

    public VehicleMarker(Vehicle vehicle) {
        this.vehicle = vehicle;

        AppModule.getAppComponent().inject(this);

        // The fallback copies the repository reference held in api at this moment, so it has to be
        // built after inject.
        this.graphics = new VehicleTypeFallback(api);
    }

    @Override
    public final String getId() {
        return String.format(Locale.US, "car_%d", vehicle.getId());
    }

    @Nullable
    @Override
    public final String getLabel() {
        String fallback = "";

        try {

            // lazily remember fallback type instance
            if (!graphics.hasData()) {
                // Both lookups run again on every call while they return null, because hasData
                // turns true only once either type is found.
                graphics.primary = graphics.api.findVehicleType(vehicle.getTypeId());
                graphics.fallback = graphics.api.findVehicleType(-2L);
            }

            fallback = String.format(Locale.US, "car-id:%d vehicle-type:%d", vehicle.getId(), vehicle.getTypeId());

            StringBuilder sb = new StringBuilder();

            sb.append("vehicle_");
            sb.append(vehicle.getTypeId());

            // The type id is used as the number of energy levels. With 4 levels each is worth 25,
            // and a battery level of 0.6 gives ceil(2.4) = 3, so the tag ends in _energy_75. A
            // battery level of 0 is raised to level 1, giving 25. An id of 0 makes the division
            // throw, which the catch turns into a null label.
            int levelCount = graphics.getId();
            int percentPerLevel = 100 / levelCount;
            int level = (int) Math.max(1, Math.ceil(vehicle.getBatteryLevel() * levelCount));

            int energyLevel = percentPerLevel * level;

            sb.append("_energy_").append(energyLevel);

            if (vehicle.isReserved()) {
                sb.append("_active");
            }

            return sb.toString();
        } catch (Exception ex) {
            // fallback is still empty if a lookup threw before it was formatted.
            Timber.e(ex, "Unable to return car marker graphic tag; " + fallback);

            return null;
        }
    }

    @Override
    public final boolean matches(MapMarker target) {
        if (vehicle.getReservationState() == Vehicle.ReservationState.RESERVED) {
            return false; // reserved markers are never clustered
        }

        if (!(target instanceof VehicleMarker)) {
            return false;
        }

        // Grouping depends on the type id alone; battery level and position play no part here.
        return vehicle.getTypeId() == ((VehicleMarker) target).vehicle.getTypeId();
    }

    @Override
    public final MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder() {
        MapMarkerGraphicProvider.MarkerGraphicBuilder draw = new MapMarkerGraphicProvider.MarkerGraphicBuilder();

        // lazily remember fallback type instance
        if (!graphics.hasData()) {
            graphics.primary = graphics.api.findVehicleType(vehicle.getTypeId());
            graphics.fallback = graphics.api.findVehicleType(-2L);
        }

        // no vehicle type known, return an empty builder
        if (!graphics.hasData()) {
            return draw;
        }

        // inflate background based on reservation status
        if (vehicle.getReservationState() == Vehicle.ReservationState.FREE) {
            draw.addAnchoredImage(graphics.getImageUrl(VehicleType.ImageType.MARKER_BACKGROUND_DEFAULT));
        } else {
            // Every state other than FREE, not only RESERVED, gets the active background.
            draw.addAnchoredImage(graphics.getImageUrl(VehicleType.ImageType.MARKER_BACKGROUND_ACTIVE));
        }

        // inflate energy bar
        draw.addAnchoredImage(graphics.getImageUrlForLevel(vehicle.getBatteryLevel()));

        // inflate vehicle icon itself
        draw.addAnchoredImage(getIconUrl());

        return draw;
    }

    @Override
    public final LatLng getPosition() {
        return vehicle.getLocation();
    }

    @Override
    public final String getIconUrl() {
        return graphics.getImageUrl(VehicleType.ImageType.ICON);
    }

    @Override
    public final String getClusterBackgroundUrl() {
        return graphics.getImageUrl(VehicleType.ImageType.MARKER_BACKGROUND_CLUSTER);
    }

    @Override
    public final boolean onClick() {
        eventBus.post(new CardFragment.EventShowVehicle(vehicle));
        return true;
    }

}
