/*
 * Common base for responses posted to the event bus, holding an error, raw data and a success
 * flag.
 */
package app.communication.events;

import app.model.SpotcarError;

public class BaseResponse {
    public SpotcarError error;
    public Object data;
    private boolean succeeded;

    public final void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public final boolean getSucceeded() {
        return this.succeeded;
    }
}
