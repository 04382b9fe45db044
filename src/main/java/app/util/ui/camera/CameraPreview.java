/*
 * A view group hosting one SurfaceView that shows the back camera's live preview through the old
 * Camera API. The camera is opened in the constructor, or again in surfaceCreated if it is null
 * then. start records the activity and starts the preview only once the surface exists, while
 * surfaceChanged applies rotation and the size chosen in onMeasure and starts the preview itself.
 * start must come before a measurement with known sizes, because onMeasure reads the activity's
 * display rotation; release frees the camera, and the next surface creation opens it again.
 */
package app.util.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

    private Activity activity;
    private Camera camera;
    private Camera.Size previewSize;
    private List<Camera.Size> supportedSizes;
    private int cameraRotation;
    private boolean startRequested = false;
    private boolean surfaceReady = false;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        setupCamera();
    }

    @SuppressWarnings("deprecation")
    private static Camera openCameraById(int id) {
        Camera cam;
        try {
            // Camera.open throws when the camera is busy or absent; null is returned then and
            // setupCamera checks for it.
            cam = Camera.open(id);
        } catch (Exception ex) {
            timber.log.Timber.w("Camera is not available (in use or does not exist)");
            cam = null;
        }
        return cam;
    }

    private static int getCameraOrientation(int camId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camId, info);

        // Normalizes into 0..359; the reported values 0, 90, 180 and 270 pass unchanged.
        return (info.orientation + 360) % 360;
    }

    @SuppressWarnings("deprecation")
    private void setupCamera() {
        int camId = findBackCameraId();
        camera = openCameraById(camId);
        // The orientation is read even if opening failed; it later serves as both the rotation
        // parameter and the display orientation.
        cameraRotation = getCameraOrientation(camId);

        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            supportedSizes = params.getSupportedPreviewSizes();

            // The kept sizes let onMeasure pick one; requestLayout triggers that measurement.
            requestLayout();

            // Focus and flash modes are set only when listed as supported, since setParameters
            // rejects unsupported values.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // cameras without a flash report no flash modes at all
            if (params.getSupportedFlashModes() != null
                    && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            camera.setParameters(params);
        }
    }

    @SuppressWarnings("deprecation")
    private static int findBackCameraId() {
        // Falls back to camera 0 when no back-facing camera is found, including when there are no
        // cameras.
        int camId = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camId = i;
                break;
            }
        }
        return camId;
    }

    @SuppressWarnings("deprecation")
    public final Camera getCamera() {
        return camera;
    }

    @SuppressWarnings("deprecation")
    @RequiresPermission(Manifest.permission.CAMERA)
    public final void start(Activity activity) throws SecurityException {
        // measuring needs the activity, also for a camera opened later in surfaceCreated
        this.activity = activity;
        if (camera == null) {
            return;
        }

        // A start request waits until the surface is ready; the flag is cleared once the preview
        // has started.
        startRequested = true;

        if (startRequested && surfaceReady) {
            camera.startPreview();
            startRequested = false;
        }
    }

    @SuppressWarnings("deprecation")
    public final void stop() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @SuppressWarnings("deprecation")
    public final void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The single SurfaceView child fills the view, and layout is redone only when the bounds
        // change.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size its parent allows; the chosen preview size only feeds
        // camera parameters.
        int previewWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int previewHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(previewWidth, previewHeight);

        if (supportedSizes != null) {
            // A 1080x1920 portrait view gives a targetRatio of 0.5625.
            double targetRatio = (double) previewWidth / previewHeight;
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            if (supportedSizes != null) {
                int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                boolean swapDimensions = false;
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(findBackCameraId(), info);
                int orientation = info.orientation;
                switch (displayRotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        // With display rotation 0 and sensor orientation 90, swapDimensions is
                        // true.
                        swapDimensions = orientation == 90 || orientation == 270;
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        swapDimensions = orientation == 0 || orientation == 180;
                        break;
                    default:
                        timber.log.Timber.w("Display rotation is invalid: " + displayRotation);
                }

                for (Camera.Size size : supportedSizes) {
                    int w = swapDimensions ? size.width : size.height;
                    int h = swapDimensions ? size.height : size.width;
                    // Trace with swapDimensions true and size 1920x1080: w 1920, h 1080, ratio
                    // 0.5625, a match for the 1080x1920 view; among matches within 0.15, the w
                    // closest to previewHeight wins, here a gap of 0.
                    double ratio = (double) h / w;

                    if (Math.abs(ratio - targetRatio) > 0.15) {
                        continue;
                    }

                    if (Math.abs(w - previewHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(w - previewHeight);
                    }
                }

                // When no size is within the ratio tolerance, the second pass ignores the ratio
                // and only minimizes the gap to previewHeight.
                if (optimalSize == null) {
                    minDiff = Double.MAX_VALUE;

                    for (Camera.Size size : supportedSizes) {
                        int w = swapDimensions ? size.width : size.height;
                        int h = swapDimensions ? size.height : size.width;

                        if (Math.abs(w - previewHeight) < minDiff) {
                            optimalSize = size;
                            minDiff = Math.abs(w - previewHeight);
                        }
                    }
                }
            }
            previewSize = optimalSize;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            // The rotation goes in as a raw parameter, and setDisplayOrientation below turns the
            // on-screen preview by the same angle.
            params.set("rotation", cameraRotation);
            params.set("orientation", "portrait");
            // a camera opened only in surfaceCreated has no measured size yet
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
                params.setPictureSize(previewSize.width, previewSize.height);
            }

            camera.setDisplayOrientation(cameraRotation);
            requestLayout();

            camera.setParameters(params);
            // The preview starts here on every surface change, whether or not start has been
            // called.
            camera.startPreview();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Set first, so a later start call can begin the preview straight away.
        surfaceReady = true;
        try {
            if (camera == null) {
                setupCamera();
            }
            // the camera may still be unavailable
            if (camera != null) {
                // The holder must be bound before startPreview can show frames; an IOException
                // here is only logged.
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (SecurityException e) {
            timber.log.Timber.e(e, "Do not have permission to start the camera");
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag keeps start from starting the preview until the surface exists again.
        surfaceReady = false;
        stop();
    }
}
