/*
 * Posts the user's acceptance of a terms version for a location and turns the reply into a
 * UserAccountResponse. The request runs through ApiRequest.execute, and handleResponse then fills
 * the response's account from the first JSON result.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.BaseResponse;
import app.communication.events.UserAccountResponse;
import app.model.UserAccount;

import com.wamo.app.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class AcceptTermsRequest extends ApiRequest {

    public final void acceptTerms(int versionId, int locationId) {
        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_accept_terms), appContext)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getString(R.string.url_param_key_versionId), versionId)
                              .replacePlaceholder(appContext.getString(R.string.url_param_key_locationId), locationId)
                                  .build();

        execute(request, UserAccountResponse.class, false);
    }

    @Override
    protected final void handleResponse(BaseResponse base, RequestResult result) throws JSONException {
        if (base instanceof UserAccountResponse) {
            UserAccountResponse response = (UserAccountResponse) base;
            // When results is null the account stays unset. An empty array makes getJSONObject(0)
            // throw JSONException, which createResponse turns into an unexpected error.
            if (result.results != null) {
                response.account = UserAccount.fromJson(result.results.getJSONObject(0));
            }
        }
    }
}
