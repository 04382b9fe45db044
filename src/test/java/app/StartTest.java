package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.wamo.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void startShowsMapWithVehicles() {
        MainActivity main = app.start();
        assertNotNull(main.findViewById(R.id.topbar_main));
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> !map.getMarkers().isEmpty());
        System.out.println(app.backend.requests());
        System.out.println(map.getMarkers().size() + " markers, " + map.getPolygons().size() + " polygons");
        System.out.println(Screen.describe(main.getWindow().getDecorView()));
    }
}
