/*
 * Map marker for one point of interest. Its id, position and image come from the wrapped point,
 * and a click posts an event that shows the point's detail panel.
 */
package app.map;

import app.map.MapMarkerGraphicProvider.MarkerGraphicBuilder;
import app.model.PointOfInterest;
import app.panelview.PanelControllerPointOfInterestDetail;
import app.panelview.PanelFragment.EventShow;

import com.google.android.gms.maps.model.LatLng;

public final class PointOfInterestMarker extends MapMarker {
    private final PointOfInterest poi;

    public PointOfInterestMarker(PointOfInterest poi) {
        this.poi = poi;
    }

    @Override
    public final String getId() {
        return "interest_" + this.poi.getId();
    }

    @Override
    public final String getLabel() {
        String[] split = this.poi.getPinNormalImageUrl().split("/");
        // The label uses the file name of the pin image up to its first dot: an image URL ending
        // in /pins/cafe.png gives interest_cafe. Points with the same pin image therefore share a
        // label, while their ids differ.
        String cleanUrl = split[split.length - 1].split("\\.")[0];
        return "interest_" + cleanUrl;
    }

    @Override
    public final boolean matches(MapMarker other) {
        // Always false, so a point of interest marker never counts as matching another marker.
        return false;
    }

    @Override
    public final MarkerGraphicBuilder createGraphicBuilder() {
        MarkerGraphicBuilder graphics = new MarkerGraphicBuilder();
        graphics.addAnchoredImage(this.poi.getPinNormalImageUrl());
        return graphics;
    }

    @Override
    public final LatLng getPosition() {
        return this.poi.getLatLng();
    }

    @Override
    public final String getIconUrl() {
        // A cluster whose first member is this marker uses this pin image as its icon.
        return this.poi.getPinNormalImageUrl();
    }

    @Override
    public final boolean onClick() {
        new EventShow(new PanelControllerPointOfInterestDetail(this.poi)).post();
        // Returns true, so the click counts as handled.
        return true;
    }
}
