/*
 * Loads one user account, either by user id or for the owner of an access token, and parses the
 * first result item into the AccountStatusResponse. handleResponse marks the event successful only
 * when there is no error and at least one item. When the account has a reservation id other than
 * 0, it also starts a ReservationRequest for that reservation. The selfRequested flag, set by
 * fetchSelfUserDetail before sending, is copied into response.verified.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.AccountStatusResponse;
import app.communication.events.BaseResponse;
import app.model.UserAccount;

import com.wamo.app.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * Fetches the {@link UserAccount} corresponding to the specified user
 */
public final class UserDetailRequest extends ApiRequest {

    /**
     * Stays true once set, since nothing here resets it, so later answers on the same instance
     * also report verified.
     */
    private boolean selfRequested = false;

    @Override
    protected final void handleResponse(BaseResponse event, RequestResult result) throws JSONException {
        if (event instanceof AccountStatusResponse) {
            AccountStatusResponse response = (AccountStatusResponse) event;

            // Check if any data was returned
            Boolean hasResults = result.results != null && result.results.length() > 0;
            // For example, no error with an empty array gives false, and an error that comes with
            // items also gives false.
            event.setSucceeded(result.error == null && hasResults);

            // Take over the returned account and load its active reservation, if any
            if (hasResults) {
                // Only index 0 is read, and any further items are ignored.
                response.account = UserAccount.fromJson(result.results.getJSONObject(0));
                if (response.account.getReservationIdInt() != 0) {
                    // Runs as a separate request whose answer ReservationRequest handles; it needs
                    // a session account, or fetchReservation throws IllegalStateException.
                    ReservationRequest rRequest = new ReservationRequest();
                    rRequest.fetchReservation(response.account.getReservationIdInt(), false);
                }
            }

            // Set even when no results came back.
            response.verified = selfRequested;
        }
    }

    /**
     * Loads detail information of the specified user
     *
     * @param user The user to load the details for
     */
    public final void fetchUserDetail(UserAccount user) {
        if (user == null) {
            throw new IllegalArgumentException("User argument must not be null");
        }
        // The user id replaces its placeholder in this endpoint; the self endpoint below has none.
        String endPoint = appContext.getString(R.string.url_sub_user_detail);
        HttpRequestBase request = new HttpRequestBuilder(endPoint, appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Get)
                .replacePlaceholder(appContext.getString(R.string.url_param_key_userId), user.getUserId())
                .build();

        execute(request, AccountStatusResponse.class, false);
    }

    /**
     * Loads self-detail information using the specified access token
     */
    public final void fetchSelfUserDetail(String token) {
        if (token == null) {
            throw new IllegalArgumentException("Access token argument must not be null");
        }
        // Set before sending, so that handleResponse sees it when this answer arrives.
        selfRequested = true;

        String requestUrl = appContext.getString(R.string.url_sub_user_detail_self);
        HttpRequestBase request = new HttpRequestBuilder(requestUrl, appContext)
                .setOperationType(HttpRequestBuilder.HttpRequestOperationType.Get)
                .build();
        // The token travels only in the Authorization header as a bearer value, not in the URL.
        request.addHeader("Authorization", "Bearer " + token);
        execute(request, AccountStatusResponse.class, false);
    }
}
