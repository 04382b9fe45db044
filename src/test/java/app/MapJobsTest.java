package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.global.LocationDataProvider;
import app.map.EventResourcesLoaded;
import backend.Backend;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * The one permission the location tests grant or deny.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    // the mean of cars 12 and 13, two scooters side by side
    private static final LatLng CLUSTER = new LatLng((52.5219 + 52.5224) / 2, (13.4132 + 13.4140) / 2);

    @Rule
    public AppRule app = new AppRule();

    // J6: the free cars of the stand-in show on the map, the two scooters side by side as one cluster; a tap shows the card
    @Test
    public void availableVehiclesShowOnTheMapAndATapShowsTheCard() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        // Waits for every marker expected at default zoom: the 12/13 cluster and the single cars
        // 17, 18 and 14.
        AppRule.await(() -> find(map, CLUSTER.latitude, CLUSTER.longitude) != null && find(map, 52.5250, 13.3690) != null
                && find(map, 52.4995, 13.4180) != null && find(map, 52.5076, 13.3904) != null);

        // The map asks for cars in the visible box, given as two corner points.
        assertTrue(app.backend.requests().stream().anyMatch(r -> r.path().matches("/map/cars\\?lat1=[\\d.]+&lon1=[\\d.]+&lat2=[\\d.]+&lon2=[\\d.]+")));
        // At default zoom car 12 shows only inside the cluster, never on its own.
        assertEquals(null, find(map, 52.5219, 13.4132)); // car 12 only in the cluster with car 13
        assertEquals(null, find(map, 52.5302, 13.4020)); // car 15 not reservable
        assertEquals(null, find(map, 52.5145, 13.4250)); // car 16 out of service
        map.performMarkerClick(marker(map, 52.5076, 13.3904));
        AppRule.idle();

        // Screen.describe quotes each shown text, so the quotes force a whole-text match.
        assertTrue(text(main, R.id.container_card).contains("\"Zoe 14\""));
    }

    // J6: the first start without network shows the map; the camera goes to the user's city once the cities are in
    @Test
    public void aFirstStartWithoutNetworkShowsTheMapAndTheCityLater() throws Exception {
        // The port is kept so the backend can come back where the app expects it.
        int port = app.backend.port();
        app.backend.stop();
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);

        // Brought back only after the app started without it, so the cities arrive late.
        app.backend = Backend.start(port);
        AppRule.login(main); // a new account fetches the cities again
        // Exact equality: the camera must land on the city's point as delivered, not a rounded
        // one.
        AppRule.await(() -> new LatLng(52.520008, 13.404954).equals(map.getCameraPosition().target));
    }

    // J6: a tap on a cluster zooms in on its vehicles
    @Test
    public void aTapOnAClusterZoomsIn() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> find(map, CLUSTER.latitude, CLUSTER.longitude) != null);
        app.settle(); // the marker graphics are in: the markers are not redrawn under the tap
        float zoom = map.getCameraPosition().zoom;

        map.performMarkerClick(marker(map, CLUSTER.latitude, CLUSTER.longitude));

        // advance() runs the camera animation between polls. More than 3 zoom levels shows a real
        // zoom-in, not a redraw.
        AppRule.await(() -> advance(100) && map.getCameraPosition().zoom > zoom + 3);
        // The target must stay within 0.0005 degrees of the cluster's mean point.
        assertEquals(CLUSTER.latitude, map.getCameraPosition().target.latitude, 0.0005);
    }

    // J7: the business area is cut out of the grey mask; a tap on the no-parking zone shows its message
    @Test
    public void zonesShowAndATapOnTheNoParkingZoneShowsItsMessage() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        // Five polygons are the world mask, the cut-out mask and the zones. The tests below rely
        // on this order.
        AppRule.await(() -> map.getPolygons().size() == 5);

        // The world-covering mask has exactly one hole, the business area.
        assertEquals(1, map.getPolygons().get(0).getHoles().size());
        Polygon zone = map.getPolygons().stream().filter(Polygon::isClickable).findFirst().get();
        map.performPolygonClick(zone);
        AppRule.idle();

        assertTrue(text(main, R.id.hud_dashboard).contains("\"No parking\""));
    }

    // J7: the cut-out of the business area (the airfield) is grey again
    @Test
    public void theCutOutOfTheBusinessAreaIsGreyAgain() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> map.getPolygons().size() == 5);

        Polygon mask = map.getPolygons().get(1); // the one after the world-covering mask
        assertEquals(Set.of(new LatLng(52.4735, 13.392), new LatLng(52.480, 13.392), new LatLng(52.480, 13.415), new LatLng(52.4735, 13.415)),
                new HashSet<>(mask.getPoints()));
        // Same fill as the world mask, so the cut-out reads as grey again.
        assertEquals(map.getPolygons().get(0).getFillColor(), mask.getFillColor());
    }

    // J8: a tap on the second city of the carousel moves the camera there
    @Test
    public void choosingACityInTheCarouselMovesTheCamera() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        RecyclerView picker = main.findViewById(R.id.picker);
        // Advancing between polls lets the RecyclerView lay out. Position 1 is the second city.
        AppRule.await(() -> advance(100) && picker.findViewHolderForAdapterPosition(1) != null);

        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        advance(1000);

        // Both target and zoom come from the chosen city; zoom 11 within 0.01.
        assertEquals(new LatLng(52.390569, 13.064473), map.getCameraPosition().target);
        assertEquals(11, map.getCameraPosition().zoom, 0.01);
    }

    // J9: the point of interest shows on the map; a tap opens its details
    @Test
    public void aPointOfInterestOpensItsDetails() {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> find(map, 52.5163, 13.3777) != null);

        map.performMarkerClick(marker(map, 52.5163, 13.3777));
        AppRule.idle();

        String panel = text(main, R.id.container_panel);
        assertTrue(panel, panel.contains("\"Charging hub\"") && panel.contains("\"Pariser Platz 1\""));
    }

    // J10: the nearby list shows the available cars nearest first; a tap shows that car's card
    @Test
    public void theNearbyListShowsTheNearestCarsAndOpensOne() throws Exception {
        // Granted before start, so the provider registers its callback and feedPosition can reach
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        MainActivity main = app.start();
        feedPosition(main, 52.5215, 13.4110);

        main.findViewById(R.id.nav_button_nearby).performClick();
        RecyclerView list = main.findViewById(R.id.vehicle_list);
        AppRule.await(() -> advance(100) && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Extra time for the list to finish its layout before rows are read.
        advance(500);

        // Nearest first from the fed position. Cars 15 and 16 are not available, so they never
        // appear.
        assertEquals(List.of("B-WM 12", "B-WM 13", "B-WC 14", "B-WC 18", "B-WB 17"), plates(list));
        // The query uses the double's default text form, so 13.4110 goes out as "13.411".
        assertTrue(app.backend.requests().stream().anyMatch(r -> r.path().equals("/cars?lat=52.5215&lon=13.411")));
        // plates() left the list scrolled to the end. Row 0 needs a view holder again before it
        // can be tapped.
        list.scrollToPosition(0);
        advance(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRule.idle();
        assertTrue(text(main, R.id.container_card).contains("\"Scooter 12\""));
    }

    // J11: the user allows the location; with a position the locate button brings the camera back to the user
    @Test
    public void locateMeMovesTheCameraToTheUser() throws Exception {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        // The app asks for location at start with request code 4. The results below reuse that
        // code.
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestCode);
        // The grant comes before the result is delivered, so a permission check made while
        // handling the result sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        main.onRequestPermissionsResult(4, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});

        feedPosition(main, 52.5215, 13.4110);
        advance(1000); // the first position moves the camera once by itself
        View locate = main.findViewById(R.id.nav_button_locate);
        // Alpha 1 is the enabled locate button; the denied case below expects 0.5.
        assertEquals(1f, locate.getAlpha(), 0);
        // Moves away from the user first, so the locate click has a visible effect.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(52.39, 13.06), 11));
        locate.performClick();
        advance(1000);

        assertEquals(new LatLng(52.5215, 13.4110), map.getCameraPosition().target);
        assertTrue(map.isMyLocationEnabled());
    }

    // J11: a denied permission leaves the position off: no position updates, locate button stays disabled
    @Test
    public void deniedLocationPermissionKeepsLocateOff() throws Exception {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);

        main.onRequestPermissionsResult(4, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppRule.idle();

        // No callback means no location updates were ever requested.
        assertEquals(null, callback(main));
        assertEquals(0.5f, main.findViewById(R.id.nav_button_locate).getAlpha(), 0);
        assertFalse(map.isMyLocationEnabled());
    }

    // J12: with the user's position, the selected car gets the walking route of the directions answer
    @Test
    public void theWalkingRouteLeadsToTheSelectedCar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        MainActivity main = app.start();
        GoogleMap map = userNearCar14(main);

        map.performMarkerClick(marker(map, 52.5076, 13.3904));
        AppRule.await(() -> !map.getPolylines().isEmpty());

        // Origin is the fed user position and destination is car 14, both in the double's default
        // text form.
        assertTrue(app.backend.requests().stream().anyMatch(r -> r.path().startsWith(
                "/maps/api/directions/json?origin=52.5215,13.411&destination=52.5076,13.3904&sensor=false&mode=walking")));
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(52.5215, 13.4110), points.get(0));
        assertEquals(new LatLng(52.5076, 13.3904), points.get(points.size() - 1));
        // The drawn route is the directions answer's points, first the user and last the car.
        assertEquals(4, points.size());
    }

    // J12: the device loses the position while the route is asked for: the answer draws no route from nowhere
    @Test
    public void aRouteAnsweredAfterThePositionIsLostIsNotDrawn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        MainActivity main = app.start();
        GoogleMap map = userNearCar14(main);
        // Counts finished background tasks. The baseline is taken before the tap, so +2 are this
        // route's fetch and parse.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = tasks.getCompletedTaskCount();

        map.performMarkerClick(marker(map, 52.5076, 13.3904));
        callback(main).onLocationAvailability(LocationAvailability.zzb); // the SDK's "unavailable"
        AppRule.await(() -> tasks.getCompletedTaskCount() >= done + 2); // the route fetched and parsed

        // Runs the results posted back to the main thread, where a route would have been drawn.
        AppRule.idle();
        assertTrue(map.getPolylines().isEmpty());
    }

    // J12: after the app was left and started again (the process stays), one route is asked for the selected car
    @Test
    public void aStartAfterLeavingAsksForOneRoute() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        app.start();
        app.leave();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventResourcesLoaded.class)); // the left map is not redrawn
        MainActivity main = app.start();
        GoogleMap map = userNearCar14(main);

        map.performMarkerClick(marker(map, 52.5076, 13.3904));
        AppRule.await(() -> !map.getPolylines().isEmpty());
        // Gives a second, duplicate request time to happen before counting.
        app.settle();

        // Exactly one: a map left over from the first start would have asked again.
        assertEquals(1, app.backend.requests().stream().filter(r -> r.path().startsWith("/maps/api/directions/json")).count());
    }

    /** The device reports the user near car 14, whose marker is then on the map. */
    private static GoogleMap userNearCar14(MainActivity main) throws Exception {
        GoogleMap map = AppRule.map(main);
        feedPosition(main, 52.5215, 13.4110);
        AppRule.await(() -> find(map, 52.5076, 13.3904) != null);
        return map;
    }

    // The marker a tap there hits: of markers at one place (one fading out, one fading in), the one added last is on top
    private static Marker find(GoogleMap map, double lat, double lon) {
        Marker found = null;
        for (Marker m : map.getMarkers()) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lon) < 1e-6) {
                found = m;
            }
        }
        return found;
    }

    private static Marker marker(GoogleMap map, double lat, double lon) {
        Marker marker = find(map, lat, lon);
        if (marker == null) {
            // Lists all markers, so a position mismatch shows in the failure.
            throw new AssertionError("no marker at " + lat + "," + lon + " in " + map.getMarkers());
        }
        return marker;
    }

    private static String text(MainActivity main, int id) {
        return Screen.describe(main.findViewById(id));
    }

    // Lets the main looper's clock run on (layout passes, animations, delayed actions)
    private static boolean advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Always true, so it can sit inside an await condition as a clock tick.
        return true;
    }

    private static List<String> plates(RecyclerView list) {
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView only binds visible rows, so each row is scrolled into view before it is
            // read.
            list.scrollToPosition(i);
            advance(100);
            String row = Screen.describe(list.findViewHolderForAdapterPosition(i).itemView);
            // Keeps only the quoted plate. A row without one stays whole, which shows it in the
            // failure.
            plates.add(row.replaceAll("(?s).*\"(B-W\\w \\d+)\".*", "$1"));
        }
        return plates;
    }

    private static LocationCallback callback(MainActivity main) throws Exception {
        // The private callback the app registered with the location client. It is null while none
        // is registered.
        Field field = LocationDataProvider.class.getDeclaredField("locationCallback");
        field.setAccessible(true);
        return (LocationCallback) field.get(main.locationProvider);
    }

    // The position as the fused location provider hands it to the callback the app registered
    private static void feedPosition(MainActivity main, double lat, double lon) throws Exception {
        android.location.Location location = new android.location.Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        callback(main).onLocationResult(LocationResult.create(List.of(location)));
        AppRule.idle();
    }
}
