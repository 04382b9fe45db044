/*
 * Carries the outcome of one ApiRequest: the results array, an error and a label, plus a reference
 * back to the request. Its static setters write dependencies straight into a request's fields, so
 * outside code can hand a request its context, resources, session, event bus and location
 * provider.
 */
package app.communication.requests;

import android.content.Context;

import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.model.SpotcarError;

import org.json.JSONArray;

public class RequestResult {
    /**
     * Starts empty; results and error stay null until filled, which is why UserDetailRequest tests
     * results for null before reading it.
     */
    protected RequestResult(ApiRequest request) {
        this.request = request;
        this.results = null;
        this.error = null;
    }

    /**
     * Package-private; null means no error, and UserDetailRequest uses that as half of its success
     * test.
     */
    SpotcarError error;

    /**
     * One JSON object per item; the request subclasses read it by index from 0 to length minus
     * one.
     */
    public JSONArray results;

    /**
     * Takes the narrower CarReservationHandlingRequest type, since that class holds the
     * locationProvider field.
     */
    public static void setLocationProvider(CarReservationHandlingRequest request, LocationDataProvider locationProvider) {
        request.locationProvider = locationProvider;
    }

    public static void setAppContext(ApiRequest request, Context context) {
        request.appContext = context;
    }

    public static void setErrorResolver(ApiRequest request, StringResourceProvider errorResolver) {
        request.errorResolver = errorResolver;
    }

    public static void setSettings(ApiRequest request, SessionManager settings) {
        request.settings = settings;
    }

    public static void setEventBus(ApiRequest request, org.greenrobot.eventbus.EventBus eventBus) {
        request.eventBus = eventBus;
    }

    public static void setContext(ApiRequest request, Context applicationContext) {
        request.context = applicationContext;
    }

    /**
     * The request for which these results correspond to
     */
    private ApiRequest request;

    String label;
}
