/*
 * Loads reservations of the logged-in user: the history list through a POST, or one reservation by
 * id through a GET, with the user id put into the URL in both cases. Every fetch calls requireUser
 * while building the request, so it throws IllegalStateException before anything is sent when the
 * session store has no account. handleResponse turns each result item into a Reservation on a
 * ReservationsResponse, the event type both fetch kinds use.
 */
package app.communication.requests;

import app.CarSharingApplication;
import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.BaseResponse;
import app.communication.events.ReservationsResponse;
import app.model.Reservation;
import app.model.UserAccount;

import com.wamo.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * Gets the reservations of the logged-in user and parses them.
 */
public final class ReservationRequest extends ApiRequest {


    /**
     * Retrieves the logged-in user and throws an exception if no user is logged in
     *
     * @return user or exception
     */
    private static UserAccount requireUser() {
        UserAccount user = CarSharingApplication.getSessionStore().getAccount();
        // A missing account is treated as an error, not as an empty history.
        if (user == null) {
            throw new IllegalStateException("User must be logged in to request reservations!");
        }

        return user;
    }


    /**
     * Fetches the reservation history of the logged-in user.
     */
    public final void fetchReservations() {
        // Built communication request args
        String requestUrl = appContext.getString(R.string.url_sub_reservation_history_list);
        // requireUser runs while the builder chain is evaluated, so the exception is thrown before
        // build is reached.
        HttpRequestBase request = new HttpRequestBuilder(requestUrl, appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getString(R.string.url_param_key_userId), requireUser().getUserId())
                .build();
        execute(request, ReservationsResponse.class, true);
    }

    @Override
    protected final void handleResponse(BaseResponse event, RequestResult result) throws JSONException {
        // Other event types are ignored and get no reservations list.
        if (event instanceof ReservationsResponse) {
            ReservationsResponse response = (ReservationsResponse) event;
            // Make place for all reservations
            response.reservations = new ArrayList<>(result.results.length());

            // Create a Reservation from JSON for each result item
            for (Integer reservationIndex = 0, length = result.results.length(); reservationIndex < length; reservationIndex++) {
                // getJSONObject throws JSONException for a non-object item, leaving the list
                // partly filled.
                response.reservations.add(Reservation.fromJson(result.results.getJSONObject(reservationIndex)));
            }
        }
    }


    public final void fetchReservation(Integer reservationId) {
        // Defaults checkForGate to false, so refreshHardwareAuth is sent with the text false.
        fetchReservation(reservationId, false);
    }

    public final void fetchReservation(Integer reservationId, boolean checkForGate) {
        // Built communication request args
        String requestUrl = appContext.getString(R.string.url_sub_reservation_detail);
        // The user id and then the reservation id replace their placeholder keys; checkForGate
        // travels as the text true or false in refreshHardwareAuth.
        HttpRequestBase request = new HttpRequestBuilder(requestUrl, appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Get)
                .replacePlaceholder(appContext.getString(R.string.url_param_key_userId), requireUser().getUserId())
                .replacePlaceholder(appContext.getString(R.string.url_param_key_reservationID), reservationId)
                .addParam("refreshHardwareAuth", String.valueOf(checkForGate))
                .build();
        // The answer arrives as a ReservationsResponse, the same type as the history fetch, so
        // handleResponse parses both alike.
        execute(request, ReservationsResponse.class, false);
    }
}
