/*
 * Response carrying a single user account, null until set.
 */
package app.communication.events;

import app.model.UserAccount;

public class UserAccountResponse extends BaseResponse {
    public UserAccount account;
}
