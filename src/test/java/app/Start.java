package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): starts the app under Robolectric against the stand-in backend, prints what the screen
 * shows and writes target/screen.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void start() throws IOException {
        MainActivity main = app.start();
        GoogleMap map = AppRule.map(main);
        AppRule.await(() -> map.getMarkers().size() > 1); // the point of interest, then the vehicles once their graphics are in

        View screen = main.getWindow().getDecorView();
        System.out.println("== Screen\n" + Screen.describe(screen));
        System.out.println("== Map: camera at " + map.getCameraPosition().target + ", zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers()) {
            System.out.println("marker at " + marker.getPosition());
        }
        System.out.println(map.getPolygons().size() + " zones on the map");

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/screen.png");
    }
}
