/*
 * Hosts a Mobile Vision camera preview in a rounded surface child. The camera starts only once a
 * start has been requested and the surface exists. start stores the source and sets a pending
 * flag, and startIfReady consumes that flag; it runs from start, from PreviewSurfaceCallback when
 * the surface is created, and from each layout pass. The surface flag is shared package state
 * written by that callback. stop halts the source but keeps it, while release frees it and clears
 * the reference.
 */
package app.util.ui.camera;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {

    private CameraSource cameraSource;
    private boolean startRequested = false;
    /**
     * Package-private so PreviewSurfaceCallback can set and clear it as the surface comes and
     * goes.
     */
    boolean surfaceReady = false;
    private RoundedFrameView cameraView;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new RoundedFrameView(context);
        cameraView.getHolder().addCallback(new PreviewSurfaceCallback(this));
        addView(cameraView);
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    final void startIfReady() throws IOException, SecurityException {
        // Clearing the flag after starting keeps later layout passes from starting the camera
        // again.
        if (startRequested && surfaceReady) {
            cameraSource.start(cameraView.getHolder());
            startRequested = false;
        }
    }

    public final void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public final void start(CameraSource cameraSource) throws IOException, SecurityException {
        // A null source stops the previous one before the reference is dropped, so nothing stays
        // running untracked.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;

        if (this.cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public final void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback size used until the source reports a preview size.
        int width = 320;
        int height = 320;
        if (cameraSource != null) {
            com.google.android.gms.common.images.Size size = cameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        // The shorter side becomes the child width and the longer side its height, whatever the
        // orientation.
        final int childWidth = Math.min(layoutWidth, layoutHeight);
        final int childHeight = Math.max(layoutWidth, layoutHeight);

        // Scales the preview height to the child height; e.g. preview 640x480 and childHeight 1280
        // give 960 and offset (960-1280)/2 = -160.
        final int previewWidth = (int) (((float) childHeight / width) * height);
        final int previewOffset = (previewWidth - childHeight) / 2;

        cameraView.setFrameBounds(0, previewOffset, childWidth, childHeight);
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(0, previewOffset, childHeight, previewWidth - (previewOffset << 2));
        }

        // onLayout cannot throw checked exceptions, so a pending start is retried here and
        // failures are only logged.
        try {
            startIfReady();
        } catch (SecurityException e) {
            timber.log.Timber.e(e, "Do not have permission to start the camera");
        } catch (IOException e) {
            timber.log.Timber.e(e, "Could not start camera source.");
        }
    }
}
