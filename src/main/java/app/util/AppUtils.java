/*
 * Stateless static helpers for views and screens: float and ARGB color interpolation, density
 * conversion, map distance in whole meters, file-to-Base64 encoding and a few view chores. No
 * state is shared, so calls can come in any order. The meter count from distanceBetween is the
 * kind of value setDistanceText formats, where a negative number selects the no-GPS message.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class AppUtils {

    public static float lerp(float a, float b, float percentage) {
        // Percentage 0 gives a and 1 gives b, so 0.25 between 0 and 8 gives 2; values outside 0..1
        // extrapolate.
        return a * (1 - percentage) + b * percentage;
    }

    public static float dpToPx(float dp, Context context){
        // Scales by densityDpi over the 160 dpi baseline, so 10 dp on a 480 dpi screen becomes 30
        // px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Linearly interpolate the two colors with the given factor
     *
     * @param colorA first color
     * @param colorB second color
     * @param factor factor (0 - colorA, 1 - colorB)
     * @return blended color
     */
    public static int blendColors(int colorA, int colorB, float factor) {
        final float inverseFactor = 1f - factor;
        // The unsigned shift keeps alpha in 0..255; a sign-extending shift of an opaque color
        // would give -1.
        float a = (colorA >>> 24) * inverseFactor + (colorB >>> 24) * factor;
        float r = ((colorA >> 16) & 0xFF) * inverseFactor + ((colorB >> 16) & 0xFF) * factor;
        float g = ((colorA >> 8) & 0xFF) * inverseFactor + ((colorB >> 8) & 0xFF) * factor;
        float b = (colorA & 0xFF) * inverseFactor + (colorB & 0xFF) * factor;
        // Channels are truncated, not rounded: blending 0 and 255 at 0.5 gives 127.5, stored as
        // 127.
        return ((int) a & 0xFF) << 24 | ((int) r & 0xFF) << 16 | ((int) g & 0xFF) << 8 | ((int) b & 0xFF);
    }

    public static int distanceBetween(LatLng a, LatLng b) {
        if (a == null || b == null) {
            throw new IllegalArgumentException("None of the locations can be null");
        }
        // distanceTo returns meters as a float, truncated below to whole meters, so 1234.9 becomes
        // 1234.
        Location locA = new Location("network");
        locA.setLatitude(a.latitude);
        locA.setLongitude(a.longitude);
        Location locB = new Location("network");
        locB.setLatitude(b.latitude);
        locB.setLongitude(b.longitude);
        return (int) locA.distanceTo(locB);
    }

    public static String encodeFileBase64(File file) {
        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            // The buffer is sized from file.length() in one allocation; any IOException makes the
            // method return null instead of a string.
            bytes = new byte[(int) file.length()];
            //convert file into array of bytes
            fis = new FileInputStream(file);
            fis.read(bytes);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static void hideKeyboard(Activity activity, ViewGroup current) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view inside current supplies the window token; nothing is hidden when no
        // view has focus.
        View view = current.findFocus();
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void clearCacheDir(Context context) {
        final File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are deleted, and the results are ignored, so a non-empty
                // subdirectory stays.
                file.delete();
            }
        }
    }

    public static void setDistanceText(TextView textView, int distance) {
        // Below 1000 whole meters are shown, as in 850 m; from 1000 on kilometers with one
        // decimal, so 2340 gives 2.3 km.
        if (distance < 0) {
            textView.setText(R.string.error_message_no_gps);
        } else if (distance < 1000) {
            textView.setText(String.format("%d m", distance));
        } else {
            textView.setText(String.format("%.1f km", distance / 1000f));
        }
    }

}
