// Stand-in for Fast Android Networking's RxJava 2 module (com.rx2androidnetworking.Rx2InternalNetworking):
// makes the HTTP call of a request on OkHttp 3 each time the Observable is subscribed (synchronously, in
// the subscribing thread; disposing cancels the call) and emits the parsed body, then completes.
// Errors are ANError, as in the library: HTTP code >= 400 -> errorCode = the code, errorDetail
// "responseFromServerError", errorBody = the body; I/O failure -> code 0, "connectionError";
// unparsable body -> code 0, "parseError".
package com.rx2androidnetworking;

import com.androidnetworking.common.ANConstants;
import com.androidnetworking.error.ANError;
import com.androidnetworking.internal.InternalNetworking;

import io.reactivex.Observable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Rx2InternalNetworking {

    private Rx2InternalNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> generateSimpleObservable(final Rx2ANRequest request) {
        return Observable.create(emitter -> {
            Response response = null;
            try {
                final Call call = newCall(request);
                emitter.setCancellable(call::cancel);
                response = call.execute();
                if (response.code() >= 400) {
                    final ANError error = request.parseNetworkError(new ANError(response));
                    error.setErrorCode(response.code());
                    error.setErrorDetail(ANConstants.RESPONSE_FROM_SERVER_ERROR);
                    emitter.tryOnError(error);
                } else {
                    final T result = (T) request.parseResponse(response);
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            } catch (ANError error) {
                emitter.tryOnError(error);
            } catch (Exception e) {
                final ANError error = new ANError(e);
                error.setErrorCode(0);
                error.setErrorDetail(ANConstants.CONNECTION_ERROR);
                emitter.tryOnError(error);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        });
    }

    private static Call newCall(Rx2ANRequest request) {
        final Request.Builder builder = new Request.Builder()
            .url(request.getUrl())
            .headers(request.getHeaders())
            .method(request.getMethod(), request.getRequestBody());
        if (request.getTag() != null) {
            builder.tag(request.getTag());
        }
        if (request.getCacheControl() != null) {
            builder.cacheControl(request.getCacheControl());
        }
        final OkHttpClient client = request.getOkHttpClient() != null
            ? request.getOkHttpClient().newBuilder().cache(InternalNetworking.sHttpClient.cache()).build()
            : InternalNetworking.sHttpClient;
        return client.newCall(builder.build());
    }
}
