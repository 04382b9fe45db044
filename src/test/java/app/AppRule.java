package app;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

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
        backend.stop();
        resetEventBus();
    }

    /** The app's objects register on EventBus.getDefault(), which outlives a test: the next app start gets a new one. */
    private static void resetEventBus() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher intent goes to LaunchActivity, which hands on to MainActivity. */
    public MainActivity start(Intent launch) {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        idle();
        return mainController.get();
    }

    /** The app process ends and starts again: what the app stored stays, its objects are made anew, the launcher starts it. */
    public MainActivity restart() {
        mainController.pause().stop().destroy();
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

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
