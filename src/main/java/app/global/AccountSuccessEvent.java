/*
 * Subclass of AccountEvent that carries a UserAccount without adding any state.
 */
package app.global;

import app.model.UserAccount;

public final class AccountSuccessEvent extends AccountEvent {
    public AccountSuccessEvent(UserAccount account) {
        super(account);
    }
}
