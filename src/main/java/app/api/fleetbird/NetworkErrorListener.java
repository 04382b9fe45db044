/*
 * Callback that receives a NetworkError passed to onError.
 */
package app.api.fleetbird;

import app.data.models.NetworkError;

interface NetworkErrorListener
{
    void onError( final NetworkError error );
}
