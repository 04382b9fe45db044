/*
 * Fetches all territories with a GET request and builds a Territory from each JSON object of the
 * result array on a TerritoriesResponse.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.BaseResponse;
import app.communication.events.TerritoriesResponse;
import app.model.Territory;

import com.wamo.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches and parses all territories
 */
public final class TerritoryRequest extends ApiRequest {
    public final void fetchTerritories() {
        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_territory_list), appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Get)
                .build();
        execute(request, TerritoriesResponse.class, false);
    }

    @Override
    protected final void handleResponse(BaseResponse event, RequestResult result) throws JSONException {
        // Other event types are ignored and get no territories list.
        if (event instanceof TerritoriesResponse) {
            TerritoriesResponse response = (TerritoriesResponse) event;

            // Import each result item
            JSONArray territoriesSource = result.results;
            // The capacity equals the item count, so adding items never grows the list; an empty
            // array gives an empty, non-null list.
            response.territories = new ArrayList<>(territoriesSource.length());
            // Uses a primitive int index with the length read once, for example indices 0 to 2 for
            // three items.
            for (int index = 0, length = territoriesSource.length(); index < length; index++) {
                response.territories.add(Territory.fromJson(territoriesSource.getJSONObject(index)));
            }
        }
    }
}
