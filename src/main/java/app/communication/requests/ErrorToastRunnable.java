/*
 * Shows an API error as a short toast, with the message resource formatted through the request's
 * error resolver using the current account.
 */
package app.communication.requests;

import android.widget.Toast;

import app.model.SpotcarError;

final class ErrorToastRunnable implements Runnable {

    private ApiRequest request;
    private SpotcarError error;

    ErrorToastRunnable(ApiRequest request, SpotcarError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public final void run() {
        String errorMessage = request.errorResolver.formatString(error.getMessageResource()).withAccount(request.settings.getAccount()).toString();
        Toast.makeText(request.context, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
