/*
 * Keeps the signed-in UserAccount in memory, mirrors its access token into the vehicle repository
 * and persists it to preferences. The constructor injects dependencies and registers with the
 * event bus, so the subscriber methods receive login and account-status events. reloadAccount
 * reads the stored account through setAccount and then requests fresh details, whose verified
 * response returns through onUserResponse and setAccount again. logout clears stored state itself,
 * posts a LogoutEvent and removes cookies and push tags.
 */
package app.global;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.api.VehicleRepository;
import app.communication.events.AccountStatusResponse;
import app.communication.requests.UserDetailRequest;
import app.di.AppModule;
import app.features.FileUploadFeature;
import app.model.UserAccount;

import com.onesignal.OneSignal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the logged-in user account and keeps it in sync.
 */
public final class SessionManager {
    protected Context context;
    protected EventBus eventBus;
    protected FileUploadFeature featureManager;
    protected VehicleRepository api;

    private UserAccount account = null;

    public SessionManager() {
        // Injection must come first, because eventBus stays null until it fills these fields.
        AppModule.getAppComponent().inject(this);

        // Register to receive event bus callbacks.
        eventBus.register(this);
    }

    public final void reloadAccount() {
        setAccount(UserAccount.getCurrent(context));
        if (account != null) {
            new UserDetailRequest().fetchUserDetail(account);
        }
    }

    /**
     * Sets the account, keeping the current access token if the user is the same,
     * and persists it.
     *
     * @param newAccount The new account; null clears the stored account
     */
    public final void setAccount(UserAccount newAccount) {
        String accessToken = null;

        // When the user id matches, the in-memory token is carried over. For example, a reloaded
        // account for user 7 with no token still keeps the current session's token.
        if (this.account != null && newAccount != null && this.account.getUserId() == newAccount.getUserId()) {
            accessToken = this.account.getAccessToken();
        }

        this.account = newAccount;

        if (this.account != null && accessToken != null) {
            this.account.setAccessToken(accessToken);
        }

        // the car requests go with the session's token
        api.setSessionToken(this.account != null ? this.account.getAccessToken() : null);

        // A null account clears preferences, so a later reloadAccount finds no stored account.
        if (this.account != null) {
            UserAccount.saveToPreferences(context, this.account);
        } else {
            UserAccount.clearPreferences(context);
        }
    }

    public final void logout() {
        UserAccount.clearPreferences(context);
        this.account = null;
        api.setSessionToken(null);

        // Announce the logout.
        eventBus.post(new LogoutEvent(this, null));

        //clear WebViewCookie
        CookieManager.getInstance().removeAllCookie();

        OneSignal.deleteTag("userId");
        OneSignal.deleteTag("locationId");
    }

    // *******************
    // Accessors
    // *******************

    public final boolean isLoggedIn() {
        // An account whose token is null or empty counts as logged out.
        return account != null && !TextUtils.isEmpty(account.getAccessToken());
    }

    public final UserAccount getAccount() {
        return account;
    }

    // **************
    // Event handlers
    // **************

    @Subscribe
    public final void onLogin(ComponentHolder holder) {
        // Update onesignal integration
        if (account != null) {
            OneSignal.sendTag("userId", String.valueOf(account.getUserId()));
            OneSignal.sendTag("locationId", String.valueOf(account.getLocationId()));
        }
    }

    @Subscribe
    public final void onUserResponse(AccountStatusResponse response) {
        if (response.verified) {
            setAccount(response.account);
            eventBus.post(new AccountSuccessEvent(account));
        } else {
            // Unverified responses leave the account unchanged and report the current one, which
            // may be null.
            eventBus.post(new AccountEvent(account));
        }
    }
}
