package app;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the stand-in backend for a test, and the app as its launcher intent starts it. */
public class AppRule extends ExternalResource {

    public Backend backend;
    private ActivityController<MainActivity> mainController;

    @Override
    protected void before() throws Throwable {
        // The port is that of url_api; other test runs on this machine may hold it for a while.
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                // The port comes from the url_api string, so the app's own requests reach this
                // backend without being configured elsewhere.
                backend = Backend.start(android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_api)).getPort());
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @Override
    protected void after() {
        // Stops the backend before the bus is reset, so the port is freed even if the reset
        // throws.
        backend.stop();
        resetEventBus();
    }

    /** The app's objects register on EventBus.getDefault(), which outlives a test: the next app start gets a new one. */
    private static void resetEventBus() {
        try {
            // Nulling the static field makes the next EventBus.getDefault() build a new bus, so
            // subscribers of a finished app get no events.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // the vehicle cache lives in memory: each test's app is a fresh install with an empty one
            java.lang.reflect.Field stores = io.realm.Realm.class.getDeclaredField("stores");
            stores.setAccessible(true);
            ((java.util.Map<?, ?>) stores.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed library field surfaces as a failed test, not as state leaking into the
            // next test.
            throw new AssertionError(e);
        }
    }

    /** A request to the stand-in's HTTP API as another client would send it (e.g. another user); the answer's body. */
    public String call(String method, String path, String body, String authorization) throws java.io.IOException {
        // Uses the port the running backend reports, which matches url_api after before().
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + backend.port() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", authorization);
        connection.setRequestProperty("Content-Type", "application/json");
        // Output is always enabled and the body always written, so an empty string still sends an
        // empty body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Logs in through the stand-in's HTTP API (plain password) and reserves the car, as the user would on another phone. */
    public void reserveAs(String email, String password, int userId, int carId) throws java.io.IOException {
        // The password goes in plain, not hashed as the app sends it.
        String account = call("POST", "/login", "", "Basic " + java.util.Base64.getEncoder().encodeToString((email + ":" + password).getBytes()));
        // The login answer must hold accessToken, or this throws.
        String token = com.google.gson.JsonParser.parseString(account).getAsJsonObject().get("accessToken").getAsString();
        call("POST", "/users/" + userId + "/reservations", "{\"carId\":" + carId + "}", "Bearer " + token);
    }

    /** The launcher intent goes to LaunchActivity, which hands on to MainActivity. */
    public MainActivity start(Intent launch) {
        // The intent MainActivity gets is whatever LaunchActivity started, with its extras and
        // flags.
        mainController = Robolectric.buildActivity(MainActivity.class, launch(launch)).setup().visible();
        // Lets posted work from onCreate and onResume run before the activity is handed out.
        idle();
        return mainController.get();
    }

    private static Intent launch(Intent intent) {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // Robolectric records the start instead of performing it; this reads that recorded intent.
        return Shadows.shadowOf(launcher).getNextStartedActivity();
    }

    /** A link opened while the app runs: LaunchActivity's intent goes to the running MainActivity as the system sends it. */
    public void open(Intent link) {
        Intent next = launch(link);
        // without these flags the system would start a second MainActivity over the running one
        org.junit.Assert.assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Delivers the intent to the existing activity's onNewIntent, as the system does for a
        // singleTop target.
        mainController.newIntent(next);
        idle();
    }

    /** Back leaves the app: MainActivity ends, the process and its objects stay. */
    public void leave() {
        mainController.pause().stop().destroy();
    }

    /** The app process ends and starts again: what the app stored stays, its objects are made anew, the launcher starts it. */
    public MainActivity restart() {
        // Order matters: the old activity is destroyed before its bus is dropped, then
        // Application.onCreate rebuilds the app objects on the new bus, and only then does the
        // launcher start.
        leave();
        resetEventBus();
        RuntimeEnvironment.getApplication().onCreate();
        return start();
    }

    public MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The map that the map fragment's MapView hands over. */
    public static GoogleMap map(MainActivity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Waits until the app's background requests are answered: no new request reaches the stand-in for 700 ms. */
    public void settle() {
        // seen holds {last request count, time it changed}. The -1 forces the first poll to record
        // the current time, so settle takes at least 700 ms.
        long[] seen = {-1, 0};
        AppRule.await(() -> {
            long now = System.currentTimeMillis();
            if (backend.requests().size() != seen[0]) {
                seen[0] = backend.requests().size();
                seen[1] = now;
            }
            // Example: requests at 0 ms and 300 ms end the wait at the first poll after 1000 ms.
            return now - seen[1] > 700;
        });
    }

    /** The user taps Log in (the tutorial's or the card's), types the seed user's e-mail and password, and signs in. */
    public static void login(MainActivity main) {
        main.findViewById(R.id.button_login).performClick();
        // Gives the login form a second of main-looper time to be shown before its fields are
        // looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> main.findViewById(R.id.input_email) != null);
        ((EditText) ((ViewGroup) main.findViewById(R.id.input_email)).getChildAt(1)).setText("user@example.com");
        ((EditText) ((ViewGroup) main.findViewById(R.id.input_password)).getChildAt(1)).setText("secret1");
        main.findViewById(R.id.button_login).performClick();
        // Background login answers arrive on other threads, hence await rather than idle.
        await(() -> main.globalSettings.isLoggedIn());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The device's fused position provider reports the user at this place. */
    public static void userAt(MainActivity main, double lat, double lon) throws ReflectiveOperationException {
        // The private callback of the app's provider is invoked directly, as the fused provider
        // would call it.
        java.lang.reflect.Field callback = app.global.LocationDataProvider.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        android.location.Location location = new android.location.Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        ((com.google.android.gms.location.LocationCallback) callback.get(main.locationProvider)).onLocationResult(com.google.android.gms.location.LocationResult.create(java.util.List.of(location)));
        idle();
    }

    /** The device gets a back camera (Robolectric's device has none). */
    public static void backCamera() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0; call this before the app opens the camera, or it finds none.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
    }

    /** The user taps the camera button; the camera of the shown preview hands over this JPEG. */
    public static void takePicture(MainActivity main, byte[] jpeg) {
        main.findViewById(R.id.button_camera).performClick();
        android.hardware.Camera camera = ((app.util.ui.camera.CameraPreview) main.findViewById(R.id.camera_preview)).getCamera();
        ((android.hardware.Camera.PictureCallback) org.robolectric.util.ReflectionHelpers.getField(camera, "mJpegCallback")).onPictureTaken(jpeg, camera);
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // 20 s overall; the main looper is idled before each check and polled every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
