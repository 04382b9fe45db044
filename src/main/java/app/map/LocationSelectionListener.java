package app.map;

import app.model.Location;

/**
 * Interface for notifying about location selection
 */
public interface LocationSelectionListener {

    void onLocationSelected(Location location, MapWidgetLocationCarousel.SelectionType selectionType);

}
