/*
 * Fetches the service notification list with a GET request and builds a ServiceNotification from
 * each result item on a ServiceNotificationsResponse. fetchServiceNotifications creates a
 * ServiceNotificationHandler before it sends the request, so the handler already exists when the
 * response comes back. handleResponse fills the list and ignores every other event type.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.BaseResponse;
import app.communication.events.ServiceNotificationsResponse;
import app.global.ServiceNotificationHandler;
import app.model.ServiceNotification;

import com.wamo.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * Fetches and parses all service notifications
 */
public final class ServiceNotificationRequest extends ApiRequest {
    /**
     * Each call creates a new handler; the instance is not stored in any field here.
     */
    public final void fetchServiceNotifications() {
        // The handler shows the first notification of the response, then unregisters
        new ServiceNotificationHandler();
        // Build request URL
        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_service_notification_list), appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Get)
                .build();
        execute(request, ServiceNotificationsResponse.class, false);
    }

    @Override
    protected final void handleResponse(BaseResponse event, RequestResult result) throws JSONException {
        // Only a ServiceNotificationsResponse gets a list; any other event passes through
        // unchanged.
        if (event instanceof ServiceNotificationsResponse) {
            ServiceNotificationsResponse response = (ServiceNotificationsResponse) event;

            // Initialize
            response.serviceNotifications = new ArrayList<>(result.results.length());

            // Import each result item
            for (Integer notificationIndex = 0, length = result.results.length(); notificationIndex < length; notificationIndex++) {
                // getJSONObject throws JSONException for an item that is not an object, so the
                // list is left partly filled.
                response.serviceNotifications.add(ServiceNotification.fromJson(result.results.getJSONObject(notificationIndex)));
            }
        }
    }
}
