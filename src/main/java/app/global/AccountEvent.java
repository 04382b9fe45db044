/*
 * Event object carrying one UserAccount, fixed at construction and read back through getAccount.
 */
package app.global;

import app.model.UserAccount;

public class AccountEvent {
    private UserAccount account;

    public AccountEvent(UserAccount account) {
        this.account = account;
    }

    public final UserAccount getAccount() {
        return this.account;
    }
}
