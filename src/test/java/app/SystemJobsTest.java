package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.wamo.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.api.fleetbird.FleetbirdCar;
import app.api.fleetbird.FleetbirdVehicleType;
import app.global.LocationDataProvider;
import app.map.UserLocationService;

@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    @Rule
    public AppRule app = new AppRule();

    private MainActivity open(String link) {
        return app.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private void link(String link) {
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String screen(MainActivity main) {
        return Screen.describe(main.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // J38: the app opened from a car link shows that car's card; a later link its own car, also when the app was left
    // and opened again; a plain start none; while the app runs, a link shows its car with a card open and with none
    @Test
    public void eachLinkOpensItsOwnCar() {
        MainActivity first = open("wamo://select/car/12");
        AppRule.await(() -> screen(first).contains("B-WM 12"));
        app.leave();
        MainActivity second = open("wamo://select/car/13");
        AppRule.await(() -> screen(second).contains("B-WM 13"));
        app.leave();
        MainActivity plain = app.start();
        app.settle();
        assertFalse(screen(plain).contains("B-WM"));
        // the car on the map answers before the card has slid out
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("wamo://select/car/12")));
        AppRule.await(() -> screen(plain).contains("B-WM 12"));
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("wamo://select/car/14")));
        AppRule.await(() -> screen(plain).contains("B-WC 14"));
    }

    private static String panelUrl(MainActivity main) {
        return shadowOf(find(main.findViewById(R.id.panel_content_container), WebView.class)).getLastLoadedUrl();
    }

    // J38: the view links open registration with its promotion code, the profile, the login and (with a camera) video verification
    @Test
    public void viewLinksOpenTheirPanels() {
        MainActivity main = app.start();
        link("wamo://view/registration/PROMO1");
        assertTrue(panelUrl(main), panelUrl(main).endsWith("/web/register?promotionCode=PROMO1"));
        link("wamo://view/profile");
        assertTrue(panelUrl(main), panelUrl(main).endsWith("/web/profile"));
        link("wamo://view/login");
        assertNotNull(main.findViewById(R.id.input_email));
        AppRule.backCamera();
        link("wamo://view/videoverification");
        assertNotNull(main.findViewById(R.id.camera_preview));
    }

    // J39: a tap on a no-parking zone slides in one HUD message, however often; it leaves after 5 s
    @Test
    public void noParkingTapShowsHudMessageOnce() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> map.getPolygons().stream().anyMatch(Polygon::isClickable));
        Polygon zone = map.getPolygons().stream().filter(Polygon::isClickable).findFirst().get();
        ViewGroup hud = main.findViewById(R.id.hud_dashboard).findViewById(R.id.content_container);
        map.performPolygonClick(zone);
        map.performPolygonClick(zone);
        AppRule.idle();
        assertEquals(1, hud.getChildCount());
        assertTrue(Screen.describe(hud).contains("No parking"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, hud.getChildCount());
    }

    // J39: a tap on the message dismisses it
    @Test
    public void hudMessageTapDismisses() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> map.getPolygons().stream().anyMatch(Polygon::isClickable));
        map.performPolygonClick(map.getPolygons().stream().filter(Polygon::isClickable).findFirst().get());
        AppRule.idle();
        ViewGroup hud = main.findViewById(R.id.hud_dashboard).findViewById(R.id.content_container);
        ((ViewGroup) hud.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, hud.getChildCount());
    }

    private boolean appOpenSent() {
        return app.backend.requests().stream().anyMatch(r -> r.path().endsWith("/trackEvent") && r.body().contains("appOpen"));
    }

    // J40: with the location permission held, the app reports its opening to the backend
    @Test
    public void appOpenIsTracked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.start();
        AppRule.await(this::appOpenSent);
    }

    // J40: no appOpen while the permission is denied; granted in the dialog, it is sent
    @Test
    public void appOpenWaitsForPermission() {
        MainActivity main = app.start();
        String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
        main.onRequestPermissionsResult(4, permission, new int[]{PackageManager.PERMISSION_DENIED});
        AppRule.idle();
        assertFalse(appOpenSent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        main.onRequestPermissionsResult(4, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRule.await(this::appOpenSent);
    }

    private static boolean hasMarkerAt(GoogleMap map, double lat, double lon) {
        return map.getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lon) < 1e-6);
    }

    // J42: a car another user reserves is no longer listed; the next load marks it unavailable in the cache and it leaves the map
    @Test
    public void carReservedByAnotherLeavesMap() throws Exception {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> hasMarkerAt(map, 52.525, 13.369));
        app.reserveAs("legacy@example.com", "oldpass8", 8, 17);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.525, 13.369), 15));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppRule.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the marker fades out
            return !hasMarkerAt(map, 52.525, 13.369);
        });
    }

    // J42: an unknown car id gives the empty car; an unknown vehicle type the default type
    @Test
    public void unknownIdsFallBack() {
        MainActivity main = app.start();
        assertEquals(-1, ((FleetbirdCar) main.api.fetchVehicles(99).get(0).blockingFirst()).getCarId());
        assertEquals(1, ((FleetbirdVehicleType) main.api.findVehicleType(99)).getVehicleTypeId());
    }

    private static void moveTo(UserLocationService service, double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppRule.idle();
    }

    // J43: a reservation the app learns of on its refresh starts the proximity service; the user's moves vibrate then, not before, and not while driving
    @Test
    public void reservationMakesMovesVibrate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = app.start();
        link("wamo://view/login");
        find(main.findViewById(R.id.input_email), EditText.class).setText("legacy@example.com");
        find(main.findViewById(R.id.input_password), EditText.class).setText("oldpass8");
        main.findViewById(R.id.button_login).performClick();
        AppRule.await(() -> main.globalSettings.isLoggedIn());
        UserLocationService service = Robolectric.buildService(UserLocationService.class).create().get();
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        moveTo(service, 52.5200, 13.4100);
        assertFalse(shadowOf(vibrator).isVibrating());
        app.reserveAs("legacy@example.com", "oldpass8", 8, 12);
        AppRule.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app refreshes the user every 7 s
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
        });
        assertEquals(UserLocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        moveTo(service, 52.5219, 13.4132);
        assertTrue(shadowOf(vibrator).isVibrating());
        vibrator.cancel();
        Location driving = new Location("fused"); // the fused provider's position, at 10 m/s: the user drives
        driving.setLatitude(52.5230);
        driving.setLongitude(13.4150);
        driving.setSpeed(10);
        java.lang.reflect.Field callback = LocationDataProvider.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(main.locationProvider)).onLocationResult(LocationResult.create(List.of(driving)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        moveTo(service, 52.5240, 13.4160);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    // J44: the Play services prompt's buttons open the store page and the two settings pages
    @Test
    public void updatePromptButtonsOpenStoreAndSettings() {
        MainActivity main = app.start();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container_map, new UpdateFragment()).commitNow();
        main.findViewById(R.id.button_play_service_store).performClick();
        assertEquals("market://details?id=com.google.android.gms", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.button_play_service_settings).performClick();
        assertEquals("package:com.google.android.gms", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.button_play_store_settings).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.vending", settings.getDataString());
    }
}
