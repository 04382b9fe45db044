/*
 * Robolectric tests of a ride in an opened car: the after-open helmet check and questions, the
 * in-ride card, parking and the central lock, ending by swipe, the after-rental picture, the
 * rating and the trip summary. inRide sets up each test through direct HTTP calls to the backend:
 * it logs in, reserves car 12, opens it and may lock it, then starts the app and waits for the
 * card. reservationId and bearer are set by inRide and used to build the paths that request()
 * looks up in the backend's log. Time moves by idling the main looper and, in one test, through an
 * RxJava TestScheduler; reset() undoes that scheduler and the EventBus default after every test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import app.global.CountdownTimer;
import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.Base64;
import java.util.function.Predicate;

/** The ride in an opened car (J22-J29). */
@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {

    @Rule
    public AppRule app = new AppRule();

    @After
    public void reset() {
        // Removes the computation-scheduler handler that one test installs; otherwise later tests
        // would run on a clock nobody advances.
        RxJavaPlugins.reset();
        // the app's bus is EventBus.getDefault(), which outlives the app of one test in this JVM
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    // J22: the account refresh (every 7 s) while the user answers leaves the questions on screen
    @Test
    public void afterOpenCheckWithOneHelmetContinuesAndSendsHelmetCheck() throws Exception {
        // With checked false, the after-open questions come up instead of the in-ride card.
        MainActivity main = inRide(false);
        AppRule.await(() -> shows(main, "How many helmets did you take out of the top case?"));
        main.findViewById(R.id.button_1).performClick();
        AppRule.await(() -> shows(main, "Do you want to cancel the rental?"));
        tap(main, "Continue");
        // Ten seconds of main looper covers one 7 s account refresh; the app and its animations
        // then settle, so a refresh that rebuilt the card would show by now.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.settle();
        settle();
        // The answer inputs are still there after the refresh.
        assertTrue(find(main.findViewById(R.id.item_container), v -> v.getId() == R.id.input_answer) != null);
        answerQuestionsAndContinue(main);
        AppRule.await(() -> shows(main, "Swipe to end the ride"));
        AppRule.await(() -> request("POST /reservations/checkUp") != null);
        // The test expects exactly one checkUp request.
        assertEquals(1, app.backend.requests().stream().filter(r -> r.path().equals("/reservations/checkUp")).count());
        JsonObject body = JsonParser.parseString(request("POST /reservations/checkUp").body()).getAsJsonObject();
        // Three fields joined with "/" let one assertion compare the type, the result and the
        // reservation id together.
        assertEquals("helmetCheck/false/" + reservationId,
                body.get("type").getAsString() + "/" + body.get("result").getAsString() + "/" + body.get("reservationId").getAsLong());
    }

    // J22
    @Test
    public void afterOpenCheckWithTwoHelmetsSendsNothing() throws Exception {
        MainActivity main = inRide(false);
        AppRule.await(() -> shows(main, "How many helmets did you take out of the top case?"));
        main.findViewById(R.id.button_0).performClick();
        settle();
        answerQuestionsAndContinue(main);
        AppRule.await(() -> shows(main, "Swipe to end the ride"));
        // This answer sends no checkUp request at all.
        assertNull(request("POST /reservations/checkUp"));
    }

    // J22
    @Test
    public void afterOpenCheckWithoutHelmetsCanCancelTheRental() throws Exception {
        MainActivity main = inRide(false);
        AppRule.await(() -> shows(main, "How many helmets did you take out of the top case?"));
        main.findViewById(R.id.button_2).performClick();
        settle();
        tap(main, "Cancel rental");
        // The cancel choice ends the reservation through its /end request.
        AppRule.await(() -> request("POST /users/7/reservations/" + reservationId + "/end") != null);
    }

    // J23
    @Test
    public void inRideCardShowsRideDataAndPollsTheReservation() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler task now runs on this clock, so the reservation poll fires
        // only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainActivity main = inRide(true);
        assertTrue(shows(main, "Scooter 12") && shows(main, "85%") && shows(main, "1212") && shows(main, "Safety instructions"));
        // Advancing 10 s lets one poll go out.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        AppRule.await(() -> request("GET /users/7/reservations/" + reservationId) != null);
        app.settle(); // its answer (not parked yet) is in before the car is parked
        // The car is locked directly on the backend, so only the app's next poll can tell it that
        // the car is parked.
        http("POST", "/users/7/reservations/" + reservationId + "/car/lock", null, bearer);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        AppRule.await(() -> shows(main, "Parking mode"));
    }

    // J24
    @Test
    public void parkModeOnPostsLockAndShowsParkingMode() throws Exception {
        MainActivity main = inRide(true);
        tap(main, "Park");
        AppRule.await(() -> request("POST /users/7/reservations/" + reservationId + "/car/lock") != null);
        AppRule.await(() -> shows(main, "Parking mode"));
    }

    // J24
    @Test
    public void parkModeOffOutOfReachShowsDialogInsteadOfUnlocking() throws Exception {
        // inRide reads this flag and locks the car before the app starts.
        parked = true;
        MainActivity main = inRide(true);
        // Takes the first CardWidgetButton in the card; with the car parked, tapping it asks to
        // unlock.
        View lock = find(main.findViewById(R.id.item_container), v -> v instanceof app.cardview.CardWidgetButton);
        lock.performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Vehicle not in reach"));
        // The dialog appears in place of the unlock request, so no unlock is sent.
        assertNull(request("POST /users/7/reservations/" + reservationId + "/car/unlock"));
    }

    // J25
    @Test
    public void deactivateCentralLock() throws Exception {
        MainActivity main = inRide(true);
        tap(main, "Unlock");
        AppRule.await(() -> request("POST /users/7/reservations/" + reservationId + "/car/disableCentralLock") != null);
    }

    // J26
    @Test
    public void endRideAfterQuestionnaireEndsReservationAndOpensPicture() throws Exception {
        MainActivity main = inRide(true);
        endRide(main);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_root).getVisibility());
        // The car's record is read straight from the backend to check that the end reached it.
        assertEquals(0, http("GET", "/cars/12", null, bearer).get("reservationState").getAsInt());
        assertTrue(main.findViewById(R.id.camera_preview).isShown());
    }

    // J27
    @Test
    public void afterRentalPictureIsUploaded() throws Exception {
        MainActivity main = inRide(true);
        endRide(main);
        AppRule.takePicture(main, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        AppRule.await(() -> request("POST /reservations/" + reservationId + "/afterRentalPictures") != null);
        String sent = request("POST /reservations/" + reservationId + "/afterRentalPictures").body();
        assertEquals("/9gBAgM=", JsonParser.parseString(sent).getAsJsonObject().getAsJsonArray("afterRentalPictures").get(0).getAsString());
        settle();
        // After the upload, the rating buttons are up.
        assertTrue(main.findViewById(R.id.five_star_rating_button_rating_5).isShown());
    }

    // J27: another app holds the camera: the camera button takes no picture, the panel stays
    @Test
    @Config(shadows = CameraInUse.class)
    public void cameraInUseTakesNoPicture() throws Exception {
        // CameraInUse makes Camera.open throw.
        MainActivity main = inRide(true);
        endRide(main);
        main.findViewById(R.id.button_camera).performClick();
        settle();
        assertTrue(main.findViewById(R.id.camera_preview).isShown());
        assertNull(request("POST /reservations/" + reservationId + "/afterRentalPictures"));
    }

    // J27
    @Test
    public void skippingThePictureNeedsTheParkedCorrectlyAnswer() throws Exception {
        // toRating skips the picture, so the rating comes up with no upload.
        MainActivity main = toRating();
        assertTrue(main.findViewById(R.id.five_star_rating_button_rating_5).isShown());
        assertNull(request("POST /reservations/" + reservationId + "/afterRentalPictures"));
    }

    // J28
    @Test
    public void fiveStarsAreSentAndAskToRateTheApp() throws Exception {
        MainActivity main = toRating();
        main.findViewById(R.id.five_star_rating_button_rating_5).performClick();
        AppRule.await(() -> request("POST /reservations/" + reservationId + "/rating") != null);
        // The body must be exactly this JSON, with no other fields.
        assertEquals("{\"star\":5}", request("POST /reservations/" + reservationId + "/rating").body());
        settle();
        // Five stars lead to the app-rating dialog; three stars, as the next test shows, lead to
        // the trip summary.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate the app"));
    }

    // J28
    @Test
    public void threeStarsGoOnToTheTripSummary() throws Exception {
        MainActivity main = toRating();
        main.findViewById(R.id.five_star_rating_button_rating_3).performClick();
        AppRule.await(() -> request("POST /reservations/" + reservationId + "/rating") != null);
        settle();
        assertTrue(shows(main, "Trip summary"));
    }

    // J29: the ride ends where the user stands
    @Test
    public void tripSummaryShowsCostDistanceAndDuration() throws Exception {
        MainActivity main = toRating();
        main.findViewById(R.id.five_star_rating_button_skip).performClick();
        settle();
        JsonObject ended = http("GET", "/users/7/reservations/" + reservationId, null, bearer);
        // Seconds between a successful open and the end, both read from the backend's reservation.
        long seconds = ended.get("endTime").getAsLong() - ended.get("openCallSuccessfulTime").getAsLong();
        // Locale.US gives a dot decimal separator and two places, for example 6.25 €.
        assertEquals(String.format(java.util.Locale.US, "%.2f €", ended.get("cost").getAsDouble()), text(main, R.id.label_cost));
        // Uses the app's own formatter, so the test checks the value without fixing the format.
        assertEquals(CountdownTimer.formatDuration(new java.util.Date(seconds * 1000), false, true), text(main, R.id.label_duration));
        assertEquals("2.2 km", text(main, R.id.label_distance)); // from car 12's place, where the ride began
        assertEquals("Friedrichstraße 50, 10117 Berlin", ended.get("endAddress").getAsString());
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private long reservationId;
    /**
     * The Authorization header for direct backend calls, set by inRide from the login answer.
     */
    private String bearer;
    /**
     * When true, inRide locks the car before the app starts; it defaults to false.
     */
    private boolean parked;

    /**
     * User 7 reserves car 12 and opens it through the stand-in's HTTP API (parks it too if asked); then the app starts,
     * the user logs in, and the app learns the ride by its account refresh and shows the in-ride card.
     * With checked, the after-open checks count as done for this reservation (the app keeps that in its preferences).
     */
    private MainActivity inRide(boolean checked) throws Exception {
        // Hashes the password the way the app does; Basic auth then carries "e-mail:hash".
        String hash = AppHelper.hashCredentials(RuntimeEnvironment.getApplication(), "user@example.com", "secret1");
        String basic = "Basic " + Base64.getEncoder().encodeToString(("user@example.com:" + hash).getBytes(StandardCharsets.UTF_8));
        bearer = "Bearer " + http("POST", "/login", null, basic).get("accessToken").getAsString();
        // The backend's reservation id; every later path is built from it.
        reservationId = http("POST", "/users/7/reservations", "{\"carId\":12}", bearer).get("reservationId").getAsLong();
        http("POST", "/users/7/reservations/" + reservationId + "/car/open", "{\"carId\":12}", bearer);
        if (parked) {
            http("POST", "/users/7/reservations/" + reservationId + "/car/lock", null, bearer);
        }
        if (checked) {
            // Stores the reservation id under the key the app reads, so it skips the after-open
            // checks.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.wamo.app", Context.MODE_PRIVATE).edit()
                    .putLong("car.reservation.after.open.checked.reservation.id", reservationId).apply();
        }
        MainActivity main = app.start();
        AppRule.login(main); // Log in on the tutorial of the first launch
        main.onBackPressed(); // away with the tutorial
        // Seven seconds lets one account refresh run, from which the app learns about the ride.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the account refresh
        AppRule.await(() -> shows(main, checked ? "Swipe to end the ride" : "How many helmets did you take out of the top case?"));
        app.settle(); // the app's own answers are in: none of them shows the card anew under the user's taps
        settle();
        return main;
    }

    /**
     * Waits for the answers to appear, then clicks unchecked answers one at a time until none
     * remain. Each pass searches again from the card, since a click can rebuild its views.
     */
    private static void answerQuestionsAndContinue(MainActivity main) {
        View card = main.findViewById(R.id.item_container);
        AppRule.await(() -> find(card, v -> v.getId() == R.id.input_answer) != null);
        View answer;
        while ((answer = find(card, v -> v.getId() == R.id.input_answer && !((app.view.ToggleButton) v).isChecked())) != null) {
            answer.performClick();
            settle();
        }
        // the continue button closes the questions
        find(card, v -> v instanceof app.cardview.CardWidgetButton).performClick();
        settle();
    }

    /** Swipe to end the ride, confirm the after-rental questions: the end request goes out and the card closes. */
    private void endRide(MainActivity main) {
        // Prepares a back camera before the swipe, because the end of the ride leads to the camera
        // panel.
        AppRule.backCamera(); // for the picture that follows
        // Finds the swipe button's thumb by id within the card.
        swipe(find(main.findViewById(R.id.item_container), v -> v.getId() == R.id.thumb));
        answerQuestionsAndContinue(main);
        AppRule.await(() -> request("POST /users/7/reservations/" + reservationId + "/end") != null);
        // The camera panel's view is added after the end request, so the test waits for it.
        AppRule.await(() -> main.findViewById(R.id.camera_preview) != null);
        settle();
    }

    /** Ends the ride at car 14's place and skips the picture, answering that the car is parked correctly: the rating is up. */
    private MainActivity toRating() throws Exception {
        // Grants location permission so that the position set by userAt can reach the app.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = inRide(true);
        // Sets the user's position before the ride ends.
        AppRule.userAt(main, 52.5076, 13.3904);
        endRide(main);
        main.findViewById(R.id.button_skip).performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Toggles the dialog's answer, then confirms with its primary button.
        dialog.findViewById(R.id.input_answer).performClick();
        dialog.findViewById(R.id.alert_info_button_primary_action).performClick();
        settle();
        return main;
    }

    /** The device's camera while another app holds it: opening it fails. */
    @Implements(android.hardware.Camera.class)
    public static class CameraInUse extends ShadowCamera {
        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            // Every attempt to open a camera fails with this exception.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Backend.Request request(String methodAndPath) {
        // Returns the first request in log order that matches, or null, which tests use to assert
        // that no call was made.
        return app.backend.requests().stream().filter(r -> (r.method() + " " + r.path()).equals(methodAndPath)).findFirst().orElse(null);
    }

    private static boolean shows(MainActivity main, String text) {
        return shows(main.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) {
        // Matches only shown TextViews whose whole text equals the given text.
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) != null;
    }

    private static JsonObject http(String method, String path, String body, String authorization) throws IOException {
        // Calls the backend directly on its default port, bypassing the app.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + Backend.DEFAULT_PORT + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", authorization);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        } else if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        // The path is the failure message, and any status other than 200 fails the test before the
        // body is read.
        assertEquals(path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The answer must be a JSON object; anything else throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static void tap(MainActivity main, String text) {
        View view = find(main.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
        assertTrue("no view shows " + text, view != null);
        // Climbs from the label to its first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Runs the main looper one second on, so that animations end. */
    static void settle() {
        // Twice the 500 ms that MenuJobsTest's settle uses.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Searches depth-first, each view before its children, and returns the first match; a null
     * root gives null, so callers can pass findViewById results.
     */
    static View find(View root, Predicate<View> test) {
        if (root == null) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags the thumb of a swipe button from its start to the far end. */
    static void swipe(View thumb) {
        long t = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // An x of 5000 is far past the thumb's start, to drag it to the far end.
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5000, 0, 0));
        // Idles so that the swipe button's reaction to the release runs before the caller goes on.
        AppRule.idle();
    }
}
