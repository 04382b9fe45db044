/*
 * Exposes a JSON reply as a Selectable: success is read from "success" (false if missing) and the
 * message from "message" (null if missing).
 */
package app.api.fleetbird;

import app.data.models.Selectable;

import org.json.JSONObject;

final class FleetbirdResponse implements Selectable
{
    private JSONObject json;
    private FleetbirdApiClient api;

    FleetbirdResponse( final FleetbirdApiClient api, final JSONObject json )
    {
        this.api = api;
        this.json = json;
    }

    @Override
    public final boolean isSuccess()
    {
        return this.json.optBoolean( "success", false );
    }

    @Override
    public final String getMessage()
    {
        return this.json.optString( "message", null );
    }
}
