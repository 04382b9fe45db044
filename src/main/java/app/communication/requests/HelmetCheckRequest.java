/*
 * Reports a failed helmet check for an opened reservation when the recorded helmet count is known
 * and differs from two. The report is posted through ApiRequest.execute with a
 * HelmetCheckResponse.
 */
package app.communication.requests;

import app.cardview.CardViewModel;
import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.model.Reservation;
import app.model.ReservationAfterOpenModel;

import timber.log.Timber;

import com.wamo.app.R;

import org.apache.http.client.methods.HttpRequestBase;

public final class HelmetCheckRequest extends ApiRequest {

    public final void sendHelmetCheck(CardViewModel cardViewModel) {
        final Reservation reservation = cardViewModel.getReservation();
        if (reservation == null) {
            Timber.w("Unable to send helmet check; reservation is null!");
            return;
        }

        // Only a known count other than two triggers the report. For example, 1 or 0 sends it,
        // while 2 or null returns without a request.
        boolean helmetsCheckedOut = false;
        ReservationAfterOpenModel afterOpenModel = cardViewModel.getAfterOpenModel();
        if (afterOpenModel.helmetCount != null) {
            if (afterOpenModel.helmetCount != 2) {
                helmetsCheckedOut = true;
            }
        }

        if (!helmetsCheckedOut) {
            return;
        }

        // A NullPointerException raised while building or executing the request is logged, and
        // nothing further happens.
        try {
            HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_car_check_up_after_open), appContext)
                    .setOperationType(HttpRequestOperationType.Post)
                    .addParam("type", "helmetCheck")
                    .addParam("result", "false")
                    .addParam("reservationId", reservation.getId())
                    .build();
            execute(request, HelmetCheckResponse.class, true);
        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }
}
