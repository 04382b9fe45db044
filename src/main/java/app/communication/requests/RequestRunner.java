/*
 * Performs one API call on whichever thread runs it. It registers the HTTP request with the
 * communication client, sends it with a resource-defined timeout, and stores either parsed JSON or
 * a SpotcarError in a RequestResult. A finally block then unregisters the request, has the
 * ApiRequest build a typed response, and posts it to the event bus. Failures become error values
 * rather than thrown exceptions, so listeners still get a response.
 */
package app.communication.requests;

import app.CarSharingApplication;
import app.communication.events.BaseResponse;
import app.model.SpotcarError;

import timber.log.Timber;

import com.wamo.app.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RequestRunner implements Runnable {
    private ApiRequest request;
    private HttpRequestBase httpRequest;
    private Class responseType;
    private boolean showErrors;

    RequestRunner(ApiRequest request, HttpRequestBase httpRequest, Class responseType, boolean showErrors) {
        this.request = request;
        this.httpRequest = httpRequest;
        this.responseType = responseType;
        this.showErrors = showErrors;
    }

    @Override
    public final void run() {
        // Add the request
        CarSharingApplication.getCommunicationClient().addRequest(httpRequest);

        // Send the request, and save the results
        RequestResult result = new RequestResult(request);
        // The label is set before any step that can throw, so error results carry the URI too.
        result.label = httpRequest.getURI().toString();
        try {
            // One resource value bounds both connecting and each socket read, in milliseconds.
            int timeout = request.appContext.getResources().getInteger(R.integer.server_request_timeout);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);

            HttpClient client = new DefaultHttpClient(params);
            HttpResponse response = client.execute(httpRequest);

            String body = EntityUtils.toString(response.getEntity());
            int status = response.getStatusLine().getStatusCode();
            // Only 200 and 201 count as success. Otherwise the body must be a JSON error object,
            // and if it is not, parsing falls to the JSONException handler below.
            if (status != HttpStatus.SC_OK && status != HttpStatus.SC_CREATED) {
                result.error = SpotcarError.fromJson(new JSONObject(body));
            } else {
                // Success bodies are normalized to an array: a lone JSON object becomes a
                // one-element array; a body that is neither throws.
                try {
                    result.results = new JSONArray(body);
                } catch (JSONException e) {
                    JSONArray data = new JSONArray();
                    data.put(new JSONObject(body));

                    result.results = data;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON from either branch ends here as an unexpected error.
            Timber.e(e);
            result.error = SpotcarError.unexpectedError();
        } catch (IOException e) {
            // Connection failures, timeouts and entity read errors become an I/O error.
            Timber.e(e);
            result.error = SpotcarError.ioError();
        } finally {
            // Send response to the event bus
            CarSharingApplication.getCommunicationClient().removeRequest(httpRequest);
            // This runs whichever path was taken above; a null response means nothing is shown or
            // posted.
            BaseResponse response = request.createResponse(result, responseType);

            if (response != null) {
                // The toast is optional per runner, but subscribers still receive the error inside
                // the posted response.
                if (showErrors && response.error != null) {
                    request.showErrorToast(response.error);
                }
                request.eventBus.post(response);
            }
        }
    }
}
