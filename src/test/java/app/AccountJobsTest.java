/*
 * Robolectric tests that drive the app through its UI against a local test backend that AppRule
 * starts. They then check the session store, shared preferences, the requests the backend recorded
 * and what is on screen. Each test acts as a user through menu taps and typed fields, then waits
 * on the main looper for answers that arrive on other threads. The helpers at the end either act
 * (login, openMenu, tap, type) or observe recorded requests (last, count, decoded). post sets up
 * backend state directly, as another client would.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.global.SessionManager;
import app.panelview.PanelWidgetInput;

import com.onesignal.OneSignal;
import com.wamo.app.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import backend.Backend;

/** Log in, log out, stay logged in, verification banner, push tags, service notifications (J1-J4, J37, J41). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The rule starts the backend before each test and stops it afterwards. It also clears the
     * default EventBus and the in-memory Realm stores, so every test begins like a fresh install.
     */
    @Rule
    public AppRule app = new AppRule();

    // J1
    @Test
    public void loginFromMenuStoresAccountAndUsesItsToken() throws ReflectiveOperationException {
        MainActivity main = app.start();
        login(main, "User@Example.com", "secret1");

        SessionManager session = CarSharingApplication.getSessionStore();
        assertEquals(7, session.getAccount().getUserId());
        assertTrue(main.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE).contains("current_user"));
        // last returns the newest recorded request whose method and path start with the given
        // prefix; the login goes out with Basic authorization.
        Backend.Request login = last("POST /login");
        assertTrue(login.authorization().startsWith("Basic "));
        // For this account the password is not sent as typed: the decoded Basic credentials do not
        // end in ":secret1".
        assertFalse(decoded(login).endsWith(":secret1"));
        // The service notifications are fetched after the login answer, so the test waits for that
        // request before checking its Bearer token.
        AppRule.await(() -> last("GET /serviceNotifications") != null);
        assertEquals("Bearer " + session.getAccount().getAccessToken(), last("GET /serviceNotifications").authorization());
        // Once logged in, the login panel is closed, so its sign-in button is gone from the view
        // tree.
        assertNull(main.findViewById(R.id.button_login));
        // the closed login panel's request watcher is no longer on the bus
        java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        assertFalse(((Map<?, ?>) subscribers.get(org.greenrobot.eventbus.EventBus.getDefault())).keySet().stream().anyMatch(s -> s instanceof app.util.ui.MessageBinder));
    }

    // J1: a legacy account answers 10004 to the hash, then the plain password is sent
    @Test
    public void legacyPasswordIsSentPlainAfterCode10004() {
        MainActivity main = app.start();
        login(main, "legacy@example.com", "oldpass8");

        // last picks the newest login request, which is the retry, and its decoded credentials are
        // exactly e-mail, colon, password.
        assertEquals("legacy@example.com:oldpass8", decoded(last("POST /login")));
        assertEquals(8, CarSharingApplication.getSessionStore().getAccount().getUserId());
    }

    // J1: a wrong password (an empty field goes the same way: the code sends it, the server refuses it)
    @Test
    public void wrongPasswordShowsTheServerErrorAndStaysLoggedOut() {
        MainActivity main = app.start();
        openMenu(main);
        tap(main, "Log in");
        type(main.findViewById(R.id.input_email), "user@example.com");
        type(main.findViewById(R.id.input_password), "wrong");
        // The test taps sign-in itself instead of calling login(), because login() waits for a
        // logged-in session that never comes here.
        main.findViewById(R.id.button_login).performClick();

        AppRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Server error 10001 is shown as a toast with the matching string resource.
        assertEquals(main.getString(R.string.error_message_network_10001), ShadowToast.getTextOfLatestToast());
        assertFalse(CarSharingApplication.getSessionStore().isLoggedIn());
        // The login panel stays open, still showing its sign-in button.
        assertEquals(main.getString(R.string.login_button_sign_in), ((TextView) main.findViewById(R.id.button_login)).getText().toString());
    }

    // J2
    @Test
    public void logoutFromMenuClearsSessionAndOffersLoginAgain() {
        MainActivity main = app.start();
        login(main, "user@example.com", "secret1");
        // This user gets a service notification popup at login; it is closed, and back closes the
        // open panel, before the menu can be opened.
        closeNotification();
        main.onBackPressed();
        openMenu(main);
        tap(main, "Log out");

        assertFalse(CarSharingApplication.getSessionStore().isLoggedIn());
        assertFalse(main.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE).contains("current_user"));
        assertNotNull(find(main, "Log in"));
        assertNotNull(find(main, "Register"));
        assertNull(find(main, "Log out"));
        // Counts the requests made so far, so the check below only looks at those sent after
        // logout.
        int requests = app.backend.requests().size();
        // the cars are loaded again, without the logged-out user's token
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Skips the requests counted before logout; a later /map/cars request must carry no
        // Authorization header.
        AppRule.await(() -> app.backend.requests().stream().skip(requests).anyMatch(r -> r.path().startsWith("/map/cars") && r.authorization() == null));
    }

    // J3
    @Test
    public void storedAccountIsReloadedAtStartAndRefreshedEvery7s() throws Exception {
        // Logs in on a first app start, then creates a reservation directly on the backend with
        // the user's token, so only a reload after restart can bring it into the app.
        login(app.start(), "user@example.com", "secret1");
        String token = CarSharingApplication.getSessionStore().getAccount().getAccessToken();
        long reservationId = post("/users/7/reservations", "{\"carId\":12}", token).getLong("reservationId");

        // restart keeps the stored preferences but builds the app's objects anew, so the account
        // must come back from storage.
        MainActivity main = app.restart();
        AppRule.await(() -> main.globalSettings.getCurrentReservation() != null);
        assertEquals(reservationId, main.globalSettings.getCurrentReservation().getId());
        // The reload of user 7 uses the stored token.
        assertEquals("Bearer " + token, last("GET /users/7").authorization());
        // count compares method and path with any query string cut off at the first "?", and needs
        // them to be equal, so "GET /users/7" does not count "/users/7/reservations/..." requests.
        int refreshes = count("GET /users/7");
        // Moving the clock seven seconds brings exactly one more user refresh; by then the
        // reservation has been fetched at least twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AppRule.await(() -> count("GET /users/7") == refreshes + 1);
        AppRule.await(() -> count("GET /users/7/reservations/" + reservationId) >= 2);
    }

    // J4: the page gets the token; once the page has authorized the payment, leaving it takes the account over: no banner
    @Test
    public void paymentBannerOpensPaymentAuthorizationAndLeavingItTakesTheAccountOver() throws Exception {
        MainActivity main = app.start();
        login(main, "pay@example.com", "secret10");
        View banner = main.findViewById(R.id.verification_banner);
        // This account starts with payment authorization pending, and the banner says so.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(main.getString(R.string.user_verification_banner_state_payment_authorization_pending),
                ((TextView) banner.findViewById(R.id.description)).getText().toString());

        banner.performClick();
        AppRule.idle();
        WebView web = main.findViewById(R.id.web_view);
        // The tap opens the web panel on the backend's /web/payment page.
        assertEquals("http://localhost:" + app.backend.port() + "/web/payment", shadowOf(web).getLastLoadedUrl());
        String token = CarSharingApplication.getSessionStore().getAccount().getAccessToken();
        // The page request carries the account's token as an extra Authorization header, read from
        // the WebView's shadow.
        assertEquals("Bearer " + token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        // An empty POST with the token marks the payment as authorized on the backend, as the page
        // itself would.
        post("/web/payment", "", token); // the user authorizes on the page
        main.onBackPressed();
        // The test waits because the account reload is answered on another thread.
        AppRule.await(() -> banner.getVisibility() == View.GONE);
    }

    // J4: after a restart the upload of both pictures goes with the account's token, and the banner takes the pending state over
    @Test
    public void verificationUploadAfterRestartUsesTheTokenAndShowsPending() {
        // Logs in as the legacy account on a first start, then restarts, so the banner must come
        // from the stored account.
        login(app.start(), "legacy@example.com", "oldpass8");
        String token = CarSharingApplication.getSessionStore().getAccount().getAccessToken();
        MainActivity main = app.restart();
        View banner = main.findViewById(R.id.verification_banner);
        TextView text = banner.findViewById(R.id.description);
        assertEquals(main.getString(R.string.user_verification_banner_state_not_enrolled), text.getText().toString());
        // Registers a back camera before the banner tap opens the capture screen.
        AppRule.backCamera();
        banner.performClick();
        AppRule.idle();
        // Each takePicture taps the camera button and hands the given bytes to the camera's JPEG
        // callback; the upload follows the second picture.
        AppRule.takePicture(main, new byte[]{(byte) 0xFF, (byte) 0xD8}); // licence
        AppRule.takePicture(main, new byte[]{(byte) 0xFF, (byte) 0xD8}); // face
        AppRule.await(() -> last("POST /uploadVerificationData") != null);
        // The upload after the restart carries the Bearer token of the stored account.
        assertEquals("Bearer " + token, last("POST /uploadVerificationData").authorization());
        AppRule.await(() -> main.getString(R.string.user_verification_banner_state_pending).equals(text.getText().toString()));
    }

    // J4: the approved verification is shown once, a tap dismisses it for good
    @Test
    public void approvedVerificationBannerIsDismissedOnTap() {
        MainActivity main = app.start();
        login(main, "user@example.com", "secret1");
        View banner = main.findViewById(R.id.verification_banner);
        // This account's verification is already approved, and the banner shows that state.
        assertEquals(main.getString(R.string.user_verification_banner_state_verified),
                ((TextView) banner.findViewById(R.id.description)).getText().toString());

        banner.performClick();
        // The tap hides the banner at once, with no waiting, and records the dismissal as
        // video.approved in the user.verification preferences.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(main.getSharedPreferences("user.verification", Context.MODE_PRIVATE).getBoolean("video.approved", false));
    }

    // J41
    @Test
    public void loginSetsAndLogoutDeletesThePushTags() {
        MainActivity main = app.start();
        login(main, "user@example.com", "secret1");
        // OneSignal tags are set asynchronously, so the test waits for both of them: the user id
        // and the location id.
        AppRule.await(() -> OneSignal.getTags().size() == 2);
        assertEquals(Map.of("userId", "7", "locationId", "1"), OneSignal.getTags());

        closeNotification();
        main.onBackPressed();
        openMenu(main);
        tap(main, "Log out");
        assertEquals(Map.of(), OneSignal.getTags());
    }

    // J37
    @Test
    public void serviceNotificationActionOpensInAppWebPanel() {
        MainActivity main = app.start();
        login(main, "user@example.com", "secret1");
        // The welcome popup is a dialog; the test waits until Robolectric records one that is
        // showing.
        AppRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Welcome to Wamo", ((TextView) popup.findViewById(R.id.service_notification_title)).getText().toString());

        // The action button closes the popup and loads the news page in the app's own WebView.
        popup.findViewById(R.id.service_notification_button_action).performClick();
        AppRule.idle();
        assertFalse(popup.isShowing());
        WebView web = main.findViewById(R.id.web_view);
        assertEquals("http://localhost:" + app.backend.port() + "/web/news", shadowOf(web).getLastLoadedUrl());
    }

    // J37: one popup for each answer, also after an earlier answer without notifications
    @Test
    public void serviceNotificationShowsOncePerAnswer() {
        MainActivity main = app.start();
        login(main, "legacy@example.com", "oldpass8"); // no notifications for this user
        AppRule.await(() -> last("GET /serviceNotifications") != null);
        // settle waits until no new request arrives for 700 ms, so the answer without
        // notifications is fully handled before logout.
        app.settle();
        main.onBackPressed();
        openMenu(main);
        tap(main, "Log out");
        main.onBackPressed();
        // The second login, as user 7, gets an answer with a notification.
        login(main, "user@example.com", "secret1");
        AppRule.await(() -> ShadowDialog.getLatestDialog() != null);
        app.settle();
        // Exactly one dialog is showing, so one answer produced one popup.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    // ------------------------------------------------------------------------------------------------ user steps

    /** Menu button in the top bar, then "Log in", the two fields and "Sign in"; waits for the answer. */
    private static void login(MainActivity main, String email, String password) {
        // Opens the side menu with the top bar's left button, then taps the menu entry found by
        // its text.
        openMenu(main);
        tap(main, "Log in");
        type(main.findViewById(R.id.input_email), email);
        type(main.findViewById(R.id.input_password), password);
        main.findViewById(R.id.button_login).performClick();
        // Waits until the session reports logged in, then runs pending main-thread work so the
        // screens show it.
        AppRule.await(() -> CarSharingApplication.getSessionStore().isLoggedIn());
        AppRule.idle();
    }

    private static void openMenu(MainActivity main) {
        // The left bar button is found by its tag, not by an id.
        main.findViewById(R.id.topbar_main).findViewWithTag("bar_button_left").performClick();
        AppRule.idle();
    }

    private static void closeNotification() {
        // Waits for the service notification dialog before pressing its close button.
        AppRule.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.service_notification_button_close).performClick();
        AppRule.idle();
    }

    /**
     * Writes directly into the EditText held as the input widget's child at index 1, with no key
     * events.
     */
    private static void type(PanelWidgetInput input, String text) {
        ((EditText) input.getChildAt(1)).setText(text);
    }

    /** Taps the visible view that shows the text (or its clickable parent). */
    private static void tap(MainActivity main, String text) {
        // Screen.find searches the whole decor view for a view that shows the text.
        View view = find(main, text);
        assertNotNull(text + " not shown", view);
        // Climbs from the text view to its nearest clickable ancestor; the text is expected to sit
        // inside a clickable view.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRule.idle();
    }

    private static View find(MainActivity main, String text) {
        return Screen.find(main.getWindow().getDecorView(), text);
    }

    // ------------------------------------------------------------------------------------------------ observing

    private Backend.Request last(String request) {
        // found is overwritten on each match, so the result is the newest matching request, or
        // null when none matches. Matching is by prefix, so "GET /users/7" also matches "GET
        // /users/7/reservations".
        Backend.Request found = null;
        for (Backend.Request r : app.backend.requests()) {
            if ((r.method() + " " + r.path()).startsWith(request)) {
                found = r;
            }
        }
        return found;
    }

    private int count(String request) {
        return (int) app.backend.requests().stream().filter(r -> (r.method() + " " + r.path()).split("\\?")[0].equals(request)).count();
    }

    private static String decoded(Backend.Request request) {
        // Drops the six-character "Basic " prefix and decodes the rest from Base64 into
        // "email:password".
        return new String(Base64.decode(request.authorization().substring(6), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** State set up through the backend's HTTP API, as another client of the same user would. */
    private JSONObject post(String path, String body, String token) throws Exception {
        // Sends the request directly to the backend's local port, without going through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + app.backend.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        // The answer body is parsed as a JSON object; for a reservation it holds the
        // reservationId.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
