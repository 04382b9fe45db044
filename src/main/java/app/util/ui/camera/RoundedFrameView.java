/*
 * A SurfaceView that clips its drawing to a rounded rectangle and then draws a frame drawable over
 * it. setFrameBounds, called by CameraSourcePreview during layout, stores only the vertical offset
 * and frame size that dispatchDraw reads. The corner radius and drawable are loaded from resources
 * at construction.
 */
package app.util.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import com.wamo.app.R;

public final class RoundedFrameView extends SurfaceView {

    private int offsetX = 0;
    private int offsetY = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int cornerRadius;
    private Path clipPath = new Path();
    private Drawable frameDrawable;

    public RoundedFrameView(Context context) {
        super(context);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.layout_view_rounded_corner_radius);
        frameDrawable = context.getResources().getDrawable(R.drawable.frame_view_rounded);
    }

    public final void setFrameBounds(int left, int top, int width, int height) {
        offsetX = 0;
        offsetY = top;
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        final int radius = cornerRadius;

        int left = -offsetX;
        int top = -offsetY;
        // A frame size of zero, as before the first setFrameBounds call, falls back to the canvas
        // size.
        int width = frameWidth > 0 ? frameWidth : canvas.getWidth();
        int height = frameHeight > 0 ? frameHeight : canvas.getHeight();
        int right = left + width;
        int bottom = top + height;

        // Four corner circles and two overlapping rectangles union into a rounded rectangle. For
        // example, radius 16 on a 300x200 frame at offset 0 gives rectangles spanning 16..284 by
        // 0..200 and 0..300 by 16..184.
        clipPath.reset();
        clipPath.addCircle(left + radius, top + radius, radius, Path.Direction.CW);
        clipPath.addCircle(right - radius, top + radius, radius, Path.Direction.CW);
        clipPath.addCircle(left + radius, bottom - radius, radius, Path.Direction.CW);
        clipPath.addCircle(right - radius, bottom - radius, radius, Path.Direction.CW);
        clipPath.addRect(left + radius, top, right - radius, bottom, Path.Direction.CW);
        clipPath.addRect(left, top + radius, right, bottom - radius, Path.Direction.CW);

        // Clipping before super.dispatchDraw confines all child drawing to the rounded shape,
        // while the frame is drawn afterwards on top.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);

        frameDrawable.setBounds(left, top, width - offsetX, height - offsetY);
        frameDrawable.draw(canvas);
    }

}
