package app.map;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Base clusterer: clusterMarkers returns the list unchanged, and subclasses group it.
 */
public class MarkerClusterer {
    private List<MapMarker> markers = new ArrayList<>();
    private MarkerListProvider provider;
    private Handler handler = new Handler(Looper.getMainLooper());

    public final void setProvider(MarkerListProvider markerProvider) {
        this.provider = markerProvider;
    }

    public final synchronized void updateMarkers(GoogleMap map) {
        // get new set of markers
        List<MapMarker> newMarkers = new ArrayList<>();
        if (provider != null) {
            provider.addMarkers(newMarkers);
        }
        // apply clustering to list
        newMarkers = clusterMarkers(newMarkers, map);

        // sync old markers with new markers (animate out missing ones,
        // copy state to new ones, fade existing ones
        for (MapMarker marker : markers) {
            // Finding the same marker in the new list relies on MapMarker.equals.
            int index = newMarkers.indexOf(marker);
            if (index < 0) {
                // fade out "disappeared" markers
                newMarkers.add(marker);
                marker.fadeOut(0);
            } else {
                // copy animation state from existing markers
                MapMarker fadeMarker = newMarkers.get(index);
                fadeMarker.copyStateFrom(marker);
                fadeMarker.fadeIn(0);
            }
        }

        // add new "unanimated" markers to map
        for (MapMarker marker : newMarkers) {
            // Markers without a map marker are added to the map, and the rest are refreshed.
            if (marker.getMarker() == null) {
                marker.addTo(map);
            } else {
                marker.refreshMarker();
            }
        }
        // set new markers array
        markers = newMarkers;

        // this should get the animations going
        animateMarkers();
    }

    protected List<MapMarker> clusterMarkers(List<MapMarker> markers, GoogleMap googleMap) {
        return markers;
    }

    private synchronized void animateMarkers() {
        // Going backwards keeps remove(i) from skipping the next marker.
        for (int i = markers.size() - 1; i >= 0; --i) {
            boolean stillAnimating = false;
            MapMarker marker = markers.get(i);
            switch (marker.getAppearanceState()) {
                case APPEARING:
                    // Each frame changes the fade by 0.0333 and the next frame follows 33 ms
                    // later, so about 30 frames, roughly one second.
                    marker.fadeIn(0.0333f); // enough? or problems if anim>1frame?
                    stillAnimating = true;
                    break;
                case DISAPPEARING:
                    marker.fadeOut(0.0333f);
                    stillAnimating = true;
                    break;
                case PENDING_DELETION:
                    markers.remove(i);
                    marker.removeMarker();
            }
            if (stillAnimating) {
                // Pending frames are cleared so only one is queued at a time.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> animateMarkers(),33);
            }
        }
    }

    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker clicked) {
        MapMarker clickedMarker = null;
        // If several markers match, the last one wins; returning false leaves the click to the
        // map's default handling.
        for (MapMarker marker : markers) {
            if (marker.getMarker() != null && marker.getMarker().equals(clicked)) {
                clickedMarker = marker;
            }
        }

        if (clickedMarker != null) {
            clickedMarker.onClick();
            // true = no further event processing!
            return true;
        } else {
            return false;
        }
    }
}
