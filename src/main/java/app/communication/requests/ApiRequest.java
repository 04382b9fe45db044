/*
 * Base for the app's HTTP requests. The constructor fills the injected fields, execute runs each
 * request on a new thread through RequestRunner, and createResponse turns a RequestResult into a
 * typed BaseResponse. Subclasses build an HttpRequestBase, call execute with the response class,
 * and override handleResponse to parse results into that response. Success is decided after the
 * hook runs, so any error a subclass sets marks the response failed.
 */
package app.communication.requests;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.communication.events.BaseResponse;
import app.di.AppModule;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.model.SpotcarError;

import timber.log.Timber;

import javax.inject.Inject;

import org.apache.http.client.methods.HttpRequestBase;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public abstract class ApiRequest {

    protected Context appContext;
    @Inject
    protected Context context;
    @Inject
    protected SessionManager settings;
    @Inject
    protected StringResourceProvider errorResolver;
    @Inject
    protected EventBus eventBus;

    public ApiRequest() {
        AppModule.getAppComponent().inject(this);
    }
    
    /**
     * Starts a fresh thread for each call, so callers return at once and results arrive
     * asynchronously. showError is handed to RequestRunner unchanged.
     */
    protected final <T extends BaseResponse> void execute(HttpRequestBase request, Class<T> responseType, boolean showError) {
        new Thread(new RequestRunner(this, request, responseType, showError)).start();
    }

    @Nullable
    <T extends BaseResponse> T createResponse(RequestResult requestResult, Class<T> responseType) {
        boolean success = requestResult.results != null;
        BaseResponse response = null;
        try {
            response = responseType.newInstance();
            response.setSucceeded(false);

            response.error = requestResult.error;
            response.data = null;
            handleResponse(response, requestResult);
        } catch (InstantiationException e) {
            if (response != null) {
                response.error = SpotcarError.unexpectedError();
            }
            Timber.e(e);
        } catch (IllegalAccessException e) {
            if (response != null) {
                response.error = SpotcarError.unexpectedError();
            }
            Timber.e(e);
        } catch (JSONException e) {
            if (response != null) {
                response.error = SpotcarError.unexpectedError();
            }
            Timber.e(e);
        } catch (NullPointerException e) {
            if (response != null) {
                response.error = SpotcarError.unexpectedError();
            }
            Timber.e(e);
        } finally {
            // Success needs both a non-null results array and no error. For example, when results
            // are present but handleResponse set an error, the result is false.
            if (response != null) {
                success = success && response.error == null;
                response.setSucceeded(success);
                logResponse(requestResult, response, success);
            }
        }

        return (T) response;
    }

    private static <T extends BaseResponse> void logResponse(RequestResult requestResult, T response, boolean success) {
        String result = success ? "succeeded " : "failed ";

        // length() is only reached when success is true, and success implies results is non-null.
        String data = success ? " items:" + requestResult.results.length() :
                " error:" + (response.error != null ? response.error.getMessage() : "no JSON data!");

        Timber.i("Response " + result + "for uri:" + requestResult.label + data);
    }

    final void showErrorToast(SpotcarError error) {
        if (error == null) {
            return;
        }

        // Posting to the main looper runs the toast on the UI thread, whatever thread calls this.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new ErrorToastRunnable(this, error));
    }

    protected void handleResponse(BaseResponse base, RequestResult result) throws JSONException {
        // Override method to perform extra post-processing on the raw response.
    }
}
