package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wamo.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import app.panelview.PanelControllerQrReader;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    /**
     * Must equal car 12's position in the backend data: markers are matched to this point within
     * 1e-6 degrees, so a rounded copy finds nothing.
     */
    private static final LatLng CAR_12 = new LatLng(52.5219, 13.4132);

    @Rule
    public AppRule app = new AppRule();

    // J13: map quick-QR button -> intro -> reader; the camera detects "wamo:12" -> car 12 is fetched and its card shown
    @Test
    public void scannedCodeShowsTheVehicleCard() throws Exception {
        // Every reader test goes through the map's quick-QR button and the intro's "next", so the
        // reader panel and its camera source exist before scan() looks for them.
        MainActivity main = openReader(app.start());
        scan(main, "wamo:12");
        AppRule.await(() -> card(main).contains("Scooter 12"));
        // The trailing "?" makes the match end at the id, so a request for car 120 or 121 would
        // not satisfy it.
        assertTrue(app.backend.requests().toString().contains("GET /cars/12?"));
        // A successful scan must take the reader off the panel; a preview still listed here means
        // the card opened over a live camera.
        assertFalse(Screen.describe(main.findViewById(R.id.container_panel)).contains("camera_preview"));
    }

    // J13: a typed number that no vehicle has -> "not found"
    @Test
    public void typedUnknownNumberSaysNotFound() {
        MainActivity main = openReader(app.start());
        // The first click switches the reader to typed entry, and the second click below submits
        // the typed number.
        main.findViewById(R.id.button_manual).performClick();
        android.view.ViewGroup input = main.findViewById(R.id.input_vehicle);
        // The input is a composite view, so the loop looks for its EditText among the direct
        // children only.
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof android.widget.EditText) {
                ((android.widget.EditText) input.getChildAt(i)).setText("99");
            }
        }
        main.findViewById(R.id.button_manual).performClick();
        // The lookup goes through the backend, so the toast comes later. String.valueOf keeps the
        // comparison from failing while no toast exists yet.
        AppRule.await(() -> "Vehicle not found.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    // J13: a car that cannot be reserved and one out of service get their own messages, no card
    @Test
    public void scannedUnavailableVehiclesSayWhy() throws Exception {
        MainActivity main = openReader(app.start());
        scan(main, "wamo:15");
        AppRule.await(() -> "This vehicle cannot be reserved.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A second code read in the same reader must still be handled after the first one was
        // rejected.
        scan(main, "wamo:16");
        AppRule.await(() -> "This vehicle is not available right now.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(card(main).contains("Scooter 15"));
    }

    // J13: a code of another scheme is ignored; the next code of the app's scheme is read
    @Test
    public void codeOfAnotherSchemeIsIgnored() throws Exception {
        MainActivity main = openReader(app.start());
        scan(main, "http:12");
        scan(main, "wamo:13");
        AppRule.await(() -> card(main).contains("Scooter 13"));
        // Had the scheme been ignored, "http:12" would have asked for car 12. No such request
        // means the code was dropped before any fetch.
        assertFalse(app.backend.requests().toString().contains("/cars/12?"));
    }

    // J13: the map's reader button is there only on a device with a camera, and opens the QR intro
    @Test
    public void readerButtonOnlyWithACamera() {
        // Robolectric's package manager reports no camera by default, so the button starts hidden.
        assertEquals(View.GONE, app.start().findViewById(R.id.nav_button_reader).getVisibility());

        // The feature must be set before the restart, because the button's visibility is decided
        // when the activity starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MainActivity main = app.restart();
        main.findViewById(R.id.nav_button_reader).performClick();
        AppRule.idle();
        assertTrue(main.findViewById(R.id.button_next).isShown());
        // container_pages exists only in the tutorial, so its absence tells the two intros apart.
        assertEquals(null, main.findViewById(R.id.container_pages)); // the QR intro, not the tutorial
    }

    // J14: tap the car's marker -> card with name, type, energy, price and address; a map tap minimises it, back closes it, then leaves
    @Test
    public void tappedVehicleShowsItsCard() {
        MainActivity main = app.start();
        main.onBackPressed(); // away with the tutorial
        GoogleMap map = AppRule.map(main);
        tapVehicle(map, CAR_12);
        AppRule.await(() -> card(main).contains("Scooter 12"));
        for (String shown : new String[] {"E-Scooter", "85%", "0,25 €", "Alexanderplatz 1"}) {
            assertTrue(shown, card(main).contains(shown));
        }
        View root = main.findViewById(R.id.fragment_root);
        // A point well away from every marker, so the tap lands on the map itself.
        map.performMapClick(new LatLng(52.0, 13.0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Minimised means moved down but still visible. GONE would mean closed.
        assertTrue(root.getTranslationY() > 0);
        main.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, root.getVisibility());
        // The first back after the card closes it and keeps the activity running.
        assertFalse(main.isFinishing());
        main.onBackPressed(); // nothing is up any more: back leaves the app
        assertTrue(main.isFinishing());
    }

    // J14: the car went out of service meanwhile: the user taps it again, its fresh state closes the card (logged out: no HUD)
    @Test
    public void vehicleGoneOutOfServiceClosesItsCard() throws Exception {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        tapVehicle(map, CAR_12);
        AppRule.await(() -> card(main).contains("Scooter 12"));
        tapAgainOutOfService(main, map);
        assertFalse(Screen.describe(main.findViewById(R.id.hud_dashboard)).contains("not available"));
    }

    // J14: logged in, the closing card says why in the HUD
    @Test
    public void vehicleGoneOutOfServiceTellsALoggedInUser() throws Exception {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        tapVehicle(map, CAR_12);
        // Logged out, the card offers a login button. Waiting for it ensures the card is up before
        // login().
        AppRule.await(() -> main.findViewById(R.id.button_login) != null);
        AppRule.login(main); // the card's Log in
        // Lets pending requests and animations finish before the backend is replaced under them.
        app.settle();
        tapAgainOutOfService(main, map);
        assertTrue(Screen.describe(main.findViewById(R.id.hud_dashboard)).contains("This vehicle is not available right now."));
    }

    /** The stand-in takes car 12 out of service; a new tap on its marker brings the card its fresh state, which closes it. */
    private void tapAgainOutOfService(MainActivity main, GoogleMap map) throws Exception {
        // Starts from the default data file every time, so no change from another test carries
        // over; the edited copy goes to a temp file.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(Backend.DEFAULT_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        // Entry 0 of "cars" is taken to be car 12; state id 1 is what makes it out of service.
        data.getAsJsonArray("cars").get(0).getAsJsonObject().addProperty("vehicleStateId", 1); // car 12
        Path changed = Files.createTempFile("backend-data", ".json");
        Files.write(changed, data.toString().getBytes(StandardCharsets.UTF_8));
        app.backend.stop();
        // Restarted on the default port so the app's configured base URL reaches the new data.
        app.backend = Backend.start(Backend.DEFAULT_PORT, changed.toString());
        map.performMarkerClick(marker(map, CAR_12));
        View root = main.findViewById(R.id.fragment_root);
        AppRule.await(() -> {
            // Each poll advances the main looper, otherwise the close animation never reaches
            // GONE.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the close animation runs
            return root.getVisibility() == View.GONE;
        });
    }

    private static String card(MainActivity main) {
        return Screen.describe(main.findViewById(R.id.container_card));
    }

    /** The user zooms in on the vehicle and taps its marker. */
    private static void tapVehicle(GoogleMap map, LatLng position) {
        AppRule.await(() -> !map.getMarkers().isEmpty());
        // At zoom 16 car 12 is no longer clustered with car 13, so its own marker can appear. The
        // 3 s idle lets the camera move and the markers be redrawn.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppRule.await(() -> marker(map, position) != null);
        map.performMarkerClick(marker(map, position));
        AppRule.idle();
    }

    private static Marker marker(GoogleMap map, LatLng position) {
        for (Marker marker : map.getMarkers()) {
            // Coordinates are doubles, so a tolerance is used. The first match is returned.
            if (Math.abs(marker.getPosition().latitude - position.latitude) < 1e-6 && Math.abs(marker.getPosition().longitude - position.longitude) < 1e-6) {
                return marker;
            }
        }
        // Null when no marker is there. Callers wait for a non-null result before clicking.
        return null;
    }

    /** Quick-QR button on the map, then "next" on the intro: the reader is up. */
    private static MainActivity openReader(MainActivity main) {
        main.findViewById(R.id.button_quick_qr).performClick();
        AppRule.idle();
        main.findViewById(R.id.button_next).performClick();
        AppRule.idle();
        return main;
    }

    /** Hands a detected QR code to the reader's barcode detector processor, as the camera's frame loop does. */
    @SuppressWarnings("unchecked")
    private static void scan(MainActivity main, String code) throws Exception {
        Object panel = main.getSupportFragmentManager().findFragmentById(R.id.container_panel);
        List<?> controllers = (List<?>) field(panel, "controllers");
        // The reader was opened last, so it is the last controller on the panel.
        PanelControllerQrReader reader = (PanelControllerQrReader) controllers.get(controllers.size() - 1);
        CameraSource camera = (CameraSource) field(reader, "cameraSource");
        Detector<Barcode> detector = null;
        // The detector is reached through CameraSource's inner frame-loop field. If several
        // inner-class fields match, the last one read wins.
        for (Field loop : CameraSource.class.getDeclaredFields()) { // the frame loop that feeds the detector
            if (loop.getType().getName().startsWith(CameraSource.class.getName() + "$")) {
                loop.setAccessible(true);
                detector = (Detector<Barcode>) fieldOfType(loop.get(camera), Detector.class);
            }
        }
        Detector.Processor<Barcode> processor = (Detector.Processor<Barcode>) fieldOfType(detector, Detector.Processor.class);
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        SparseArray<Barcode> items = new SparseArray<>();
        // The key only needs to be unique within this one-item array.
        items.put(code.hashCode(), barcode);
        // The last argument marks the detector as operational, as during a real scan.
        processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
    }

    private static Object field(Object target, String name) throws Exception {
        // Looks only at the runtime class itself, not its superclasses, unlike fieldOfType.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Object fieldOfType(Object target, Class<?> type) throws Exception {
        // Walks up the class chain, and the first field whose type fits is returned.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return field.get(target);
                }
            }
        }
        throw new NoSuchFieldException(type.getName());
    }
}
