/*
 * Shows a service location as a map marker annotated with its city name and never grouped with
 * other markers. On click it moves the map camera to the location by posting a MapFieldInjector
 * event that carries the camera update.
 */
package app.map;

import app.di.AppModule;
import app.model.Location;

import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * Map marker for a service location.
 */
public final class LocationMarker extends MapMarker {

    protected EventBus eventBus;

    private final Location location;

    public LocationMarker(Location location) {
        // Injection fills eventBus, which onClick needs in order to post the camera update.
        AppModule.getAppComponent().inject(this);

        this.location = location;
    }

    @Override
    public final String getId() {
        // Ids are formatted with Locale.US so the digits stay ASCII whatever the device locale is;
        // location 7 gives location_7 here and city_7 as its label.
        return String.format(Locale.US, "location_%d", location.getId());
    }

    @Override
    public final String getLabel() {
        return String.format(Locale.US, "city_%d", location.getId());
    }

    @Override
    public final boolean matches(MapMarker marker) {
        return false; // no clustering of locations
    }

    @Override
    public final MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder() {
        MapMarkerGraphicProvider.MarkerGraphicBuilder builder = new MapMarkerGraphicProvider.MarkerGraphicBuilder();

        builder.addMapAnnotation(location.getCity());

        return builder;
    }

    @Override
    public final LatLng getPosition() {
        return location.getPosition();
    }

    @Override
    public final boolean onClick() {
        // The zoom level is fixed at 11 for every location.
        com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location.getPosition(), 11);

        // post the camera update on the event bus
        eventBus.post(new MapFieldInjector(update));

        return true;
    }

}
