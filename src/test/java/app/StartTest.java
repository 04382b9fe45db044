package app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wamo.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public AppRule app = new AppRule();

    // the start: the launcher hands on to the main screen, which shows the top bar over the map and loads the vehicles
    @Test
    public void launcherHandsOnToTheMapScreen() {
        MainActivity main = app.start();
        assertTrue(main.findViewById(R.id.topbar_main).getVisibility() == View.VISIBLE);
        assertNotNull(main.findViewById(R.id.map));
        AppRule.await(() -> app.backend.requests().stream().anyMatch(r -> r.path().startsWith("/map/cars?")));
    }
}
