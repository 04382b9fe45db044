/*
 * Drives the login panel: once its views are bound it wires the buttons, styles the top bar and
 * inputs, and listens on the event bus for keyboard changes. A tap on the login button either ends
 * an existing session or sends the lowercased email and the password to the repository, keeping
 * one subscription in loginDisposable. Success posts an account event, stores the account in the
 * session, fetches service notifications and navigates back. Failure restores the button text and
 * shows a toast when the error body parses. onDestroy disposes any running request and unregisters
 * from the bus, matching the registration in onViewBound.
 */
package app.panelview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppHelper;
import app.MainActivity;
import app.api.VehicleRepository;
import app.communication.requests.ServiceNotificationRequest;
import app.data.models.NetworkError;
import app.di.AppModule;
import app.global.AccountSuccessEvent;
import app.global.SessionManager;
import app.model.UserAccount;
import app.topbar.TopBarView;
import app.topbar.TopBarView.BarStyle;
import app.topbar.TopBarView.ButtonType;
import app.tracking.TraceableScreen;
import app.util.AppUtils;
import app.util.ui.MessageBinder;
import app.util.ui.StatusCallback;

import timber.log.Timber;

import butterknife.BindView;

import com.androidnetworking.error.ANError;
import com.wamo.app.R;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanelControllerLogin
    extends PanelController
    implements StatusCallback {

    @Inject
    protected VehicleRepository authService;

    @Inject
    protected EventBus eventBus;

    @Inject
    protected Context context;

    @Inject
    protected SessionManager session;

    @Inject
    protected AppHelper activityProvider;

    @BindView(R.id.button_login)
    protected Button buttonLogin;

    @BindView(R.id.button_register)
    protected View buttonRegister;

    @BindView(R.id.button_recover_password)
    protected TextView buttonRecoverPassword;

    @BindView(R.id.content_container)
    protected ScrollView containerContent;

    @BindView(R.id.input_email)
    protected PanelWidgetInput inputEmail;

    @BindView(R.id.input_password)
    protected PanelWidgetInput inputPassword;

    /**
     * Non-null only while a login request is in flight. attemptLogin checks it to ignore repeat
     * taps, and cancelLoginRequest disposes it and clears it.
     */
    private Disposable loginDisposable;

    private MessageBinder messageBinder;

    public PanelControllerLogin() {
        // Injection runs in the constructor, so the injected fields are set before any lifecycle
        // callback or click handler reads them.
        AppModule.getAppComponent().inject(this);
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_login;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_VIEW;
    }

    @Override
    public final void onStatusChanged(boolean loading) {
        // Status can change while no views are bound; the check then leaves the button untouched.
        if (isBound()) {
            this.buttonLogin.setEnabled(!loading);
            this.buttonLogin.setClickable(!loading);
        }
    }

    @Override
    protected final void onViewBound() {
        // Pairs with the unregister in onDestroy; without it onEventDetectKeyboardChange would
        // receive no events.
        this.eventBus.register(this);
        this.trackingManager.trackScreenView(TraceableScreen.ScreenIdentifier.LOGIN);
        this.messageBinder = new MessageBinder(this);
        this.messageBinder.addMessage(R.string.url_sub_user_login);

        this.buttonLogin.setOnClickListener(this::attemptLogin);
        this.buttonRegister.setOnClickListener(this::onRegisterClicked);
        this.buttonRecoverPassword.setOnClickListener(this::onRecoverPasswordClicked);

        TopBarView toolbar = getTopBar();
        toolbar.setStyle(BarStyle.SECONDARY);
        toolbar.setLeftButtonType(ButtonType.BACK);
        toolbar.setRightButtonType(ButtonType.NONE);
        toolbar.setLogoVisible(true);

        this.inputEmail.setHint(R.string.login_input_user_placeholder);
        this.inputEmail.setIconResource(R.drawable.icon_user_secondary);
        this.inputEmail.setInputMode(PanelWidgetInput.InputMode.EMAIL);

        this.inputPassword.setHint(R.string.login_input_password_placeholder);
        this.inputPassword.setIconResource(R.drawable.icon_vehicle_lock_secondary);
        this.inputPassword.setInputMode(PanelWidgetInput.InputMode.PASSWORD);
    }

    @Override
    protected final void onStop() {
        if (isBound()) {
            // Hides the soft keyboard when the panel stops, but only while the container view is
            // still bound.
            AppUtils.hideKeyboard(this.activityProvider.getActivity(), this.containerContent);
        }
    }

    @Override
    protected final void onStart() {
        // Restores the sign-in label in case the panel was left while it read as signing in.
        resetLoginButton();
    }

    @Override
    protected final void onDestroy() {
        cancelLoginRequest();
        this.eventBus.unregister(this);
        this.messageBinder.destroy();
    }

    private void attemptLogin(View unused) {
        if (!isBound()) {
            Timber.w("Aborting on click login; ui not ready!");
            return;
        }

        // With an active session the same button acts as logout: it clears the session and resets
        // the label instead of sending credentials.
        if (session.isLoggedIn()) {
            this.trackingManager.trackLogout();
            this.session.logout();
            resetLoginButton();
            return;
        }

        // The email is lowercased before sending, while the password goes out exactly as typed.
        String email = this.inputEmail.getText().toLowerCase();
        String password = this.inputPassword.getText();

        // The label changes before the in-flight check, so a repeated tap also sets it even though
        // no new request starts.
        this.buttonLogin.setText(R.string.login_button_signing_in);
        // Ignore repeated taps while a login request is still running.
        if (this.loginDisposable == null) {
            this.loginDisposable = this.authService.login(email, password)
                    .subscribe(this::onLoginSuccess, this::onLoginError);
        }
    }

    private void showError(NetworkError error) {
        Toast.makeText(this.context, error.getError(), Toast.LENGTH_LONG).show();
    }

    private void onLoginSuccess(UserAccount account) throws Exception {
        this.eventBus.post(new AccountSuccessEvent(account));
        this.session.setAccount(account);
        // Service notifications are requested only after the account is stored in the session.
        new ServiceNotificationRequest().fetchServiceNotifications();

        this.trackingManager.trackLogin();
        new MainActivity.EventNavigateBack().post();
        // Clearing the disposable lets a later tap start a fresh request.
        cancelLoginRequest();
    }

    private void onLoginError(Throwable error) throws Exception {
        resetLoginButton();
        // Only an ANError carries a response body to parse; any other throwable just resets the
        // label with no message.
        if (error instanceof ANError) {
            NetworkError networkError = NetworkError.fromJson(((ANError) error).getErrorBody(), this.context);
            Activity activity = this.activityProvider.getActivity();
            // fromJson may yield null, and the activity may be gone; in either case no toast is
            // shown.
            if (networkError != null && activity != null) {
                // The error callback's thread is not fixed here, so the toast is posted to the UI
                // thread.
                activity.runOnUiThread(() -> showError(networkError));
            }
        }

        cancelLoginRequest();
    }

    private void onRegisterClicked(View view) {
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.REGISTRATION)));
    }

    private void onRecoverPasswordClicked(View view) {
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.RESTORE_PASSWORD)));
    }

    /**
     * A second call finds the field null and does nothing, so both callbacks and onDestroy can
     * call it.
     */
    private void cancelLoginRequest() {
        if (this.loginDisposable != null) {
            this.loginDisposable.dispose();
            this.loginDisposable = null;
        }
    }

    private void resetLoginButton() {
        Activity activity = this.activityProvider.getActivity();
        if (isBound() && activity != null) {
            // Posting to the UI thread lets the login callbacks call this whatever thread they run
            // on.
            activity.runOnUiThread(this::showSignInText);
        }
    }

    private void showSignInText() {
        this.buttonLogin.setText(R.string.login_button_sign_in);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDetectKeyboardChange(MainActivity.EventDetectKeyboardChange event) {
        if (!isBound()) {
            return;
        }

        if (event.type == MainActivity.EventDetectKeyboardChange.EventType.APPEARED) {
            // When the keyboard appears, the container scrolls to the login button's bottom edge;
            // any other event type scrolls back to the top.
            this.containerContent.smoothScrollTo(0, this.buttonLogin.getBottom());

        } else {
            this.containerContent.smoothScrollTo(0, 0);
        }
    }
}
