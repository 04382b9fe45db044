/*
 * Response carrying a list of locations, empty until filled in.
 */
package app.communication.events;

import app.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationsResponse extends BaseResponse {
    public List<Location> locations = new ArrayList<>();
}
