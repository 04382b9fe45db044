/*
 * Sends one tracking event to the server as a POST, with the event name and its payload as request
 * parameters.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.BaseResponse;

import com.wamo.app.R;

import org.apache.http.client.methods.HttpRequestBase;

public final class TrackEventRequest extends ApiRequest {
    public final void trackEvent(String type, Object payload) {
        // Built communication request args
        String requestUrl = appContext.getString(R.string.url_sub_track_event);
        HttpRequestBase request = new HttpRequestBuilder(requestUrl, appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Post)
                .addParam("eventName", type)
                .addParam("data", payload)
                .build();
        // Uses the plain BaseResponse type; this class has no handleResponse override, so nothing
        // parses the answer here.
        execute(request, BaseResponse.class, false);
    }
}
