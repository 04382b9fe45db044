/*
 * Fetches the location list with a GET request and turns each JSON object of the result array into
 * a Location on a LocationsResponse. fetchLocations builds and sends the request, and
 * handleResponse fills the response's list once a result is handed to it.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.BaseResponse;
import app.communication.events.LocationsResponse;
import app.model.Location;

import com.wamo.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * Requests all locations and parses them into {@link Location} items
 */
public final class LocationListRequest extends ApiRequest {
    @Override
    protected final void handleResponse(BaseResponse event, RequestResult result) throws JSONException {
        // Events of any other type are left untouched, so a response that is not a
        // LocationsResponse gets no locations list.
        if (event instanceof LocationsResponse) {
            LocationsResponse response = (LocationsResponse) event;
            // Make place for all locations
            response.locations = new ArrayList<>(result.results.length());

            // Create a Location from JSON for each result item
            for (Integer locationIndex = 0, length = result.results.length(); locationIndex < length; locationIndex++) {
                // Items keep the order of the JSON array; getJSONObject throws JSONException for
                // an element that is not an object, which leaves handleResponse with the list only
                // partly filled.
                response.locations.add(Location.fromJson(result.results.getJSONObject(locationIndex)));
            }
        }
    }

    public final void fetchLocations() {
        // Built communication request args
        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_location_list), appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Get)
                .build();
        execute(request, LocationsResponse.class, false);
    }
}
