package app.map;

import app.model.Location;

/**
 * Callback for a clicked location item
 */
public interface LocationClickListener {

    void onClickItem(int position, Location location);

}
