/*
 * Response that reports whether the account is verified, alongside the account.
 */
package app.communication.events;

import app.model.UserAccount;

public class AccountStatusResponse extends BaseResponse {

    public boolean verified;
    public UserAccount account;
}
