/*
 * Drives booking flows end to end against a local Backend server. Each test logs in over HTTP,
 * starts MainActivity through the AppRule, shows a vehicle card by posting the same event the map
 * posts, then taps captions and drags the swipe thumb as a user would. Assertions read the
 * requests the Backend recorded, texts on screen and the account in the session store. login must
 * run before app.start so the started app finds the account, and newEventBus clears the default
 * EventBus after every test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wamo.app.R;
import com.wx.wheelview.widget.WheelView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import app.api.DefaultRequestOption;
import app.cardview.CardFragment;
import app.data.models.Vehicle;
import app.data.vehiclequery.VehicleFilter;
import app.data.vehiclequery.VehicleSource;
import app.model.UserAccount;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * The rule supplies app.backend, whose recorded requests the assertions read, and starts the
     * activity through app.start().
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by each test from app.start(); find, until and print read its window, so they fail if
     * called before it is set.
     */
    MainActivity main;

    /** Logs in as the app keeps it: the account from the stand-in's /login (hashed, else plain) in the session store. */
    static void login(String email, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two attempts in order: the hash AppHelper derives from email and password, then the
        // plain password. The first one answered with 200 stores the account and returns.
        for (String secret : new String[] {AppHelper.hashCredentials(context, email, password), password}) {
            HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + Backend.DEFAULT_PORT + "/login").openConnection();
            http.setRequestMethod("POST");
            // Basic authentication carries Base64 of "email:secret" in UTF-8.
            http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + secret).getBytes(StandardCharsets.UTF_8)));
            // Any other status falls through to the next secret; after both fail the
            // AssertionError below ends the test.
            if (http.getResponseCode() == 200) {
                try (InputStream in = http.getInputStream()) {
                    // The whole response body is parsed as JSON into a UserAccount, which becomes
                    // the account the started app sees as logged in.
                    CarSharingApplication.getSessionStore().setAccount(UserAccount.fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
                }
                return;
            }
        }
        throw new AssertionError("login failed");
    }

    /** The card of a vehicle, shown as the map shows it when its marker is tapped. */
    static Vehicle showCar(int carId) {
        // A one-element array lets the subscriber lambda store the result, since a lambda may only
        // capture effectively final locals.
        Vehicle[] vehicle = new Vehicle[1];
        // The subscription may deliver later, so the await below polls until the vehicle has
        // arrived.
        new VehicleSource().filterRequest().request(new VehicleFilter(carId, new DefaultRequestOption())).subscribe(v -> vehicle[0] = v);
        AppRule.await(() -> vehicle[0] != null);
        // Posting the card event directly skips finding and tapping a marker; idle then runs the
        // work it queued on the main looper.
        new CardFragment.EventShowVehicle(vehicle[0]).post();
        AppRule.idle();
        return vehicle[0];
    }

    View find(String text) {
        // Returns null while no view shows the text, which the await conditions in tap and until
        // rely on.
        return Screen.find(main.getWindow().getDecorView(), text);
    }

    /** Taps the button that shows this text (the caption's nearest clickable parent). */
    void tap(String text) {
        // Waits for the caption first; the view is looked up again afterwards because the await
        // condition discards the one it found.
        AppRule.await(() -> find(text) != null);
        View view = find(text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // A disabled button fails here with its caption in the message instead of ignoring the
        // click.
        assertTrue(text + " is enabled", view.isEnabled());
        view.performClick();
        AppRule.idle();
    }

    /** AppRule.await, printing the screen and requests when the condition is not met. */
    void until(java.util.function.BooleanSupplier condition) {
        try {
            // Failure output is printed first and the same AssertionError is rethrown, so the test
            // still fails at this point.
            AppRule.await(condition);
        } catch (AssertionError e) {
            print();
            throw e;
        }
    }

    /** EventBus.getDefault() outlives a test in this JVM: the next test's app gets a new one, not this app's subscribers. */
    @org.junit.After
    public void newEventBus() throws Exception {
        // Setting the static field to null makes the next getDefault() build a fresh bus;
        // setAccessible lets reflection write it whatever its access modifier.
        java.lang.reflect.Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    String requests() {
        return app.backend.requests().toString();
    }

    void print() {
        System.out.println(requests());
        System.out.println(Screen.describe(main.getWindow().getDecorView()));
    }

    /** The first request whose "METHOD path" starts so, or null. */
    Backend.Request request(String start) {
        // Matches by prefix in recording order: "POST /users/8/reservations" also matches a later
        // "POST /users/8/reservations/42/end", but findFirst returns the earliest match. Returns
        // null when nothing matches.
        return app.backend.requests().stream().filter(r -> (r.method() + " " + r.path()).startsWith(start)).findFirst().orElse(null);
    }

    // J15
    @Test
    public void reserveWithPickedDurationShowsCountdown() throws Exception {
        login("legacy@example.com", "oldpass8");
        main = app.start();
        showCar(12);
        tap("Reserve");
        ((WheelView<?>) main.findViewById(R.id.reservation_duration_picker)).setSelection(3);
        // Two Next taps after choosing index 3, against one in reserve(), which keeps the default
        // duration.
        tap("Next");
        tap("Next");
        until(() -> find("Start ride") != null);
        String body = request("POST /users/8/reservations").body();
        // Index 3 of the picker must arrive as a duration of 3600 seconds, one hour, along with
        // car 12.
        assertTrue(body, body.contains("\"carId\":12") && body.contains("\"duration\":3600"));
        // With 60 minutes reserved and a moment already gone, the countdown reads 59 minutes and
        // two seconds digits.
        assertTrue(((TextView) main.findViewById(R.id.reservation_timer)).getText().toString().matches("59:\\d\\d"));
    }

    // J15
    @Test
    public void blockedUserGetsTheBlockDialogInsteadOfAReservation() throws Exception {
        login("blocked@example.com", "secret9");
        main = app.start();
        showCar(12);
        tap("Reserve");
        assertEquals("Your account is blocked: Unpaid invoice", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_info_message)).getText().toString());
        // request() returns null when no such request was recorded, so this proves the reservation
        // was never sent.
        assertNull(request("POST /users/9/reservations"));
    }

    // J5
    @Test
    public void termsMustBeAcceptedBeforeReserving() throws Exception {
        login("user@example.com", "secret1");
        main = app.start();
        showCar(12);
        tap("Reserve");
        View accept = main.findViewById(R.id.button_accept);
        // The accept button starts disabled and is enabled only once the checkbox is checked.
        assertFalse(accept.isEnabled());
        ((android.widget.CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(accept.isEnabled());
        accept.performClick();
        // Accepting moves the flow on to the duration question.
        until(() -> find("How long do you want to reserve the vehicle?") != null);
        assertNotNull(request("POST /terms/9/locations/1/accept"));
    }

    /**
     * Set by reserve() from the session store's account; it builds the car/open, end and greet
     * paths the tests look for.
     */
    int reservationId;

    /** Logged in as user 8 (terms accepted, may use location), the car reserved for the default 15 minutes through its card. */
    void reserve(int carId) throws Exception {
        login("legacy@example.com", "oldpass8");
        // Location permission is granted before app.start so the started app can use the user's
        // position.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        main = app.start();
        showCar(carId);
        tap("Reserve");
        tap("Next");
        until(() -> find("Start ride") != null);
        app.settle();
        // Read after app.settle(), once the reserving flow has shown "Start ride".
        reservationId = CarSharingApplication.getSessionStore().getAccount().getReservationIdInt();
        assertNotNull(request("POST /users/8/reservations"));
    }

    /** Answers a question of the card's questionnaire by tapping its toggle. */
    void toggle(String question) {
        AppRule.await(() -> find(question) != null);
        View item = find(question);
        while (!(item instanceof app.cardview.CardWidgetQuestionnaireItem)) item = (View) item.getParent();
        item.findViewById(R.id.input_answer).performClick();
        AppRule.idle();
    }

    View swipeButton() {
        // The thumb's grandparent is the swipe button whose enabled state the tests check.
        return (View) main.findViewById(R.id.thumb).getParent().getParent();
    }

    /** Drags the thumb of the card's swipe button to the end and lets go. */
    View swipe() {
        View thumb = main.findViewById(R.id.thumb);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at x 0, move to x 5000, up at x 5000, all sharing one timestamp; the large x
        // carries the thumb to the end of its track.
        thumb.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        thumb.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 5000, 0, 0));
        thumb.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5000, 0, 0));
        AppRule.idle();
        return thumb;
    }

    // J31: the open card's damages button lists the car's known damages; "report" goes to support
    @Test
    public void knownDamagesAreListedAndReportGoesToSupport() throws Exception {
        reserve(13);
        tap("Start ride");
        // The caption carries the count, matching the two list items checked below.
        tap("Known damages: 2");
        ListView damages = main.findViewById(R.id.damage_list);
        // The title is found in the list's parent, not in the list itself.
        assertEquals("Known damages", ((TextView) ((View) damages.getParent()).findViewById(R.id.label_title)).getText().toString());
        assertEquals(List.of("Scratch left mirror", "Dent rear fender"), List.of(damages.getAdapter().getItem(0), damages.getAdapter().getItem(1)));
        main.findViewById(R.id.button_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.view.SupportDialog);
    }

    // J31: a car without known damages goes straight to support
    @Test
    public void reportingDamageOfACarWithoutKnownDamagesGoesToSupport() throws Exception {
        reserve(12);
        tap("Start ride");
        tap("Report damage");
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.view.SupportDialog);
        // A car without known damages opens no damage list at all, only the support dialog.
        assertEquals(null, main.findViewById(R.id.damage_list));
    }

    // J18
    @Test
    public void openReservedCarAfterQuestionnaire() throws Exception {
        reserve(13);
        AppRule.userAt(main, 52.5224, 13.4141);
        tap("Start ride");
        // The swipe stays disabled until the questionnaire is answered.
        assertFalse("nothing answered yet", swipeButton().isEnabled());
        toggle("I carry a valid driving licence.");
        // With only the licence answered, the caption asks for the damage answer.
        assertEquals("Please report new damage first.", ((TextView) main.findViewById(R.id.disabled_caption)).getText().toString());
        toggle("The vehicle has no new damage.");
        swipe();
        until(() -> find("How many helmets did you take out of the top case?") != null);
        String body = request("POST /users/8/reservations/" + reservationId + "/car/open").body();
        // Both answers reach the open request as true, along with the car id.
        assertTrue(body, body.contains("\"carId\":13") && body.contains("\"noNewDamage\":true") && body.contains("\"hasDriverLicence\":true"));
    }

    // J16
    @Test
    public void countdownRunsThenCancelFreesCar() throws Exception {
        reserve(12);
        TextView timer = main.findViewById(R.id.reservation_timer);
        // Baseline text; the loop below ends as soon as the timer shows anything else.
        String shown = timer.getText().toString();
        until(() -> { // the app's clock goes as fast as the wall clock the countdown reads
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return !timer.getText().toString().equals(shown);
        });
        tap("Cancel");
        // "Cancel" opens the choice, "Cancel reservation" confirms it.
        tap("Cancel reservation");
        until(() -> find("Start ride") == null && find("Cancel reservation") == null);
        assertNotNull(request("POST /users/8/reservations/" + reservationId + "/end"));
        app.settle();
        // Once the reservation has ended, the account's reservation id reads 0.
        assertEquals(0, CarSharingApplication.getSessionStore().getAccount().getReservationIdInt());
    }

    // J16: the account refresh fetches the reserved car once, not once more for each card that was left before
    @Test
    public void accountRefreshFetchesTheReservedCarOnce() throws Exception {
        login("legacy@example.com", "oldpass8");
        main = app.start();
        // Car 13's card is shown and left before car 12 is reserved, so a left card exists when
        // the refresh runs.
        showCar(13);
        showCar(12);
        tap("Reserve");
        tap("Next");
        until(() -> find("Start ride") != null);
        app.settle();
        // Only requests recorded after this count belong to the refresh.
        int before = app.backend.requests().size();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7)); // the account refresh
        app.settle();
        // Request.toString keeps the query string, so entries read like "GET /cars/12?...".
        List<String> refresh = app.backend.requests().subList(before, app.backend.requests().size()).stream().map(Backend.Request::toString).collect(java.util.stream.Collectors.toList());
        int reservation = refresh.indexOf("GET /users/8/reservations/" + CarSharingApplication.getSessionStore().getAccount().getReservationIdInt() + "?refreshHardwareAuth=false");
        assertTrue(refresh.toString(), reservation >= 0);
        // Counts car 12 fetches only from the reservation fetch onward: a refresh list [GET
        // reservation, GET /cars/12?…] gives 1, and each extra fetch for a left card would raise
        // it.
        assertEquals(refresh.toString(), 1, refresh.subList(reservation, refresh.size()).stream().filter(r -> r.startsWith("GET /cars/12?")).count());
    }

    // J17
    @Test
    public void honkGreetsReservedCar() throws Exception {
        reserve(12);
        tap("Honk");
        // The greet request is sent asynchronously, so it is awaited rather than checked at once.
        until(() -> request("GET /reservations/" + reservationId + "/car/greet") != null);
    }

    void answerAllAndSwipe() {
        // Answers in the opposite order to openReservedCarAfterQuestionnaire, then swipes.
        toggle("The vehicle has no new damage.");
        toggle("I carry a valid driving licence.");
        swipe();
    }

    // J19
    @Test
    public void quickRentalOpensFreeCar() throws Exception {
        login("legacy@example.com", "oldpass8");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        main = app.start();
        showCar(13);
        // The card is settled before the user is placed and "Rent now" is tapped.
        app.settle();
        AppRule.userAt(main, 52.5224, 13.4141);
        tap("Rent now");
        answerAllAndSwipe();
        until(() -> request("POST /reservations/quickRental") != null);
        // Without a reservation the open goes to quickRental, carrying the shown car's id.
        assertTrue(request("POST /reservations/quickRental").body().contains("\"carId\":13"));
    }

    // J20
    @Test
    public void chosenBillingAddressGoesWithOpenRequest() throws Exception {
        reserve(13);
        AppRule.userAt(main, 52.5224, 13.4141);
        tap("Start ride");
        tap("Change billing address");
        // The address entry is tapped by its full multi-line caption.
        tap("Max Muster\nBeispielweg 8\n10245 Berlin");
        answerAllAndSwipe();
        until(() -> request("POST /users/8/reservations/" + reservationId + "/car/open") != null);
        // The chosen address reaches the open request as addressId 5.
        assertTrue(request("POST /users/8/reservations/" + reservationId + "/car/open").body().contains("\"addressId\":5"));
    }

    /** Opens reserved car 12, which offers add-on 5, answering the add-on dialog with this button. */
    String openCar12Answering(String button) throws Exception {
        reserve(12);
        AppRule.userAt(main, 52.5219, 13.4133);
        tap("Start ride");
        answerAllAndSwipe();
        // Waits for the add-on dialog that opening car 12 brings up.
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View view = Screen.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        until(() -> request("POST /users/8/reservations/" + reservationId + "/car/open") != null);
        return request("POST /users/8/reservations/" + reservationId + "/car/open").body();
    }

    // J21
    @Test
    public void bookedAddOnGoesWithOpenRequest() throws Exception {
        String body = openCar12Answering("Yes, add it");
        // A booked add-on is sent as a one-element id list.
        assertTrue(body, body.contains("\"bookFleetAddons\":[5]"));
    }

    // J21
    @Test
    public void declinedAddOnOpensWithout() throws Exception {
        String body = openCar12Answering("No, thanks");
        // Declining leaves the key out of the body entirely, not an empty list.
        assertFalse(body, body.contains("bookFleetAddons"));
    }

    // J18
    @Test
    public void failedOpenResetsSwipe() throws Exception {
        reserve(13);
        AppRule.userAt(main, 52.5224, 13.4141);
        tap("Start ride");
        AppRule.await(() -> find("The vehicle has no new damage.") != null);
        // Ends the reservation directly over HTTP with the account's Bearer token, so the app
        // still shows the card while the Backend no longer holds the reservation.
        HttpURLConnection end = (HttpURLConnection) new URL("http://localhost:" + Backend.DEFAULT_PORT + "/users/8/reservations/" + reservationId + "/end").openConnection();
        end.setRequestMethod("POST");
        end.setRequestProperty("Authorization", "Bearer " + CarSharingApplication.getSessionStore().getAccount().getAccessToken());
        assertEquals(200, end.getResponseCode()); // the reservation ends elsewhere (e.g. on the operator's side)
        answerAllAndSwipe();
        until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // The failed open shows a toast carrying the error code.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("10105"));
        // One second lets the thumb travel back; leftMargin 0 is its start position.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("the thumb is back at the start", 0, ((android.widget.FrameLayout.LayoutParams) main.findViewById(R.id.thumb).getLayoutParams()).leftMargin);
    }
}
