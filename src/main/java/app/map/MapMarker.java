package app.map;

import app.di.AppModule;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import javax.inject.Inject;

/**
 * Represents a marker on the map.
 */
public abstract class MapMarker {
    /**
     * Alpha changes by speed / 0.2 per call. A speed of 0.04 adds 0.2, so five calls take a marker
     * from 0 to fully shown.
     */
    private final float fadeStep = 0.2F;
    private MarkerOptions options;
    /**
     * New markers start invisible and fading in, so their state is APPEARING.
     */
    private float alpha = 0.0F;
    private float fadeDirection = 1.0F;
    private com.google.android.gms.maps.model.Marker marker;
    private LatLng cachedPosition;

    @Inject
    protected MapMarkerGraphicProvider graphicProvider;

    public MapMarker() {
        AppModule.getAppComponent().inject(this);

        // The options are kept and updated with alpha, icon and position, so the next addTo builds
        // the native marker from the current state.
        options = new MarkerOptions();
        options.draggable(false);
    }

    private LatLng resolvePosition() {
        return cachedPosition != null
                ? cachedPosition
                : getPosition();
    }

    /**
     * Returns unique, final identifier.
     */
    public abstract String getId();

    /**
     * Advances the fade-in of the marker by the given amount.
     */
    public final void fadeIn(float speed) {
        fadeDirection = 1.0F;
        alpha = Math.min(alpha + (speed / fadeStep), 1.0F);
        if (marker != null) {
            marker.setAlpha(alpha);
        }
        // Stored in the options too, so a marker added later starts at this alpha.
        options.alpha(alpha);
    }

    /**
     * Takes over the fade state and the native marker of another marker.
     */
    public final void copyStateFrom(MapMarker p) {
        // Shares the native marker and the options object instead of copying them. Afterwards both
        // instances act on the same native marker.
        alpha = p.alpha;
        fadeDirection = p.fadeDirection;
        marker = p.marker;
        options = p.options;
    }

    /**
     * Adds the marker to provided map.
     */
    public final void addTo(com.google.android.gms.maps.GoogleMap map) {
        com.google.android.gms.maps.model.BitmapDescriptor markerGraphic = graphicProvider.getIcon(this);
        // Without a graphic nothing is added, and getMarker keeps returning the previous handle or
        // null.
        if (markerGraphic == null) {
            timber.log.Timber.d("Aborting adding marker; unable to get marker graphic.");
            return;
        }
        options.icon(markerGraphic);
        options.position(resolvePosition());
        marker = map.addMarker(options);
    }

    /**
     * The URL of the marker's icon image, if it has one.
     */
    public String getIconUrl() {
        return null;
    }

    /**
     * Returns the position of the map marker.
     */
    public abstract LatLng getPosition();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only instances of the same concrete class with the same id are equal. hashCode also uses
        // only the id, so the two stay consistent.
        if (o == null || MapMarker.this.getClass() != o.getClass()) {
            return false;
        }
        MapMarker that = (MapMarker) o;
        return this.getId().equals(that.getId());
    }

    /**
     * Returns a text label, if provided.
     */
    public abstract String getLabel();

    public String getClusterBackgroundUrl() {
        return null;
    }

    /**
     * Clears the cached position, so the current position gets used.
     */
    public final void clearPosition() {
        this.cachedPosition = null;
    }

    /**
     * Handles a tap on the marker; returns whether the tap was handled.
     */
    public boolean onClick() {
        return true;
    }

    /**
     * Advances the fade-out of the marker by the given amount.
     */
    public final void fadeOut(float speed) {
        fadeDirection = -1.0F;
        alpha = Math.max(alpha - (speed / fadeStep), 0.0F);
        if (marker != null) {
            marker.setAlpha(alpha);
        }
        options.alpha(alpha);
    }

    /**
     * Returns the animation state of this marker.
     */
    public final AppearanceProgressState getAppearanceState() {
        // fadeDirection picks which pair of states applies, since alpha alone cannot tell fading
        // in at 0.5 from fading out at 0.5.
        if (fadeDirection > 0) {
            return alpha >= 1.0F ? AppearanceProgressState.SHOWN : AppearanceProgressState.APPEARING;
        }
        return alpha > 0 ? AppearanceProgressState.DISAPPEARING : AppearanceProgressState.PENDING_DELETION;
    }

    /**
     * Returns the native handle of the marker, if added to a map.
     */
    public final com.google.android.gms.maps.model.Marker getMarker() {
        return marker;
    }

    /**
     * Creates a graphic builder to be rendered with the bounds and styling
     * provided in the builder.
     */
    public abstract MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder();

    /**
     * Returns whether this marker matches the given one.
     */
    public abstract boolean matches(MapMarker p);

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Updates the graphic and position of the native marker.
     */
    public final void refreshMarker() {
        com.google.android.gms.maps.model.BitmapDescriptor markerGraphic = graphicProvider.getIcon(this);
        if (markerGraphic == null) {
            timber.log.Timber.d("Aborting updating marker; unable to get marker graphic.");
            return;
        }

        // Needs a native marker, that is, an earlier successful addTo.
        marker.setIcon(markerGraphic);
        marker.setPosition(resolvePosition());
    }

    /**
     * Removes the map marker, if available.
     */
    public final void removeMarker() {
        // Calling this again only leaves marker null.
        if (marker != null) {
            marker.remove();
        }
        marker = null;
    }

    /**
     * Current progress state of a marker onscreen w/ animations.
     */
    public enum AppearanceProgressState {
        APPEARING, // Fading in; alpha is smaller than one
        SHOWN, // Appearance alpha is maxed out
        DISAPPEARING, // Fading out; alpha is greater than 0
        PENDING_DELETION // Alpha is 0 and the marker is pending deletion.
    }
}
