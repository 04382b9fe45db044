/*
 * Relays surface lifecycle events to CameraSourcePreview by toggling its surfaceReady flag. It
 * retries a pending camera start as soon as the surface exists, logging permission or I/O failures
 * instead of propagating them.
 */
package app.util.ui.camera;

import android.view.SurfaceHolder;

import java.io.IOException;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {

    private CameraSourcePreview preview;

    PreviewSurfaceCallback(CameraSourcePreview preview) {
        this.preview = preview;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surface) {
        preview.surfaceReady = true;
        try {
            preview.startIfReady();
        } catch (SecurityException e) {
            timber.log.Timber.e(e, "Do not have permission to start the camera");
        } catch (IOException e) {
            timber.log.Timber.e(e, "Could not start camera source.");
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surface) {
        // After this, startIfReady does nothing until a new surface is created.
        preview.surfaceReady = false;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

}
