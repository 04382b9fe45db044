/*
 * Account event that also holds the SessionManager that raised it; because it hands null to the
 * base class, getAccount on it yields null.
 */
package app.global;

import app.model.UserAccount;

public final class LogoutEvent extends AccountEvent {
    private SessionManager owner;

    public LogoutEvent(SessionManager owner, UserAccount account) {
        super(null);

        this.owner = owner;
    }
}
