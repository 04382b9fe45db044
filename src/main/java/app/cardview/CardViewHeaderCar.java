/*
 * A header view that shows the card model's vehicle type image and can overlay a tinted progress
 * indicator while loading. Views are bound only after inflation, so bindModel may be called
 * earlier: it stores the model and onFinishInflate replays it. The header hides itself when there
 * is no model or vehicle.
 */
package app.cardview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.data.models.VehicleType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.wamo.app.R;

public class CardViewHeaderCar extends LinearLayout {

    /**
     * Stays null until onFinishInflate binds the views, and doubles as the flag that the views are
     * ready.
     */
    private Unbinder unbinder;

    protected @BindView(R.id.vehicle_image) ImageView vehicleImage;
    protected @BindView(R.id.activity_indicator) ProgressBar activityIndicator;
    private CardViewModel model;

    public CardViewHeaderCar(Context context) {
        this(context, null);
    }

    public CardViewHeaderCar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called before inflation it only stores the model; the view update runs once binding exists.
     */
    public final void bindModel(CardViewModel model) {
        this.model = model;
        if (unbinder == null) return; // onFinishInflate will call this method again

        // Hidden unless both a model and its vehicle are present; a null model therefore also
        // collapses the header.
        if (this.model != null && this.model.getVehicle() != null) {
            setVisibility(VISIBLE);
            VehicleType type = this.model.getVehicleType();

            // With no vehicle type the header is shown but no image load is started.
            if (type != null) {
                String imgUrl = type.getImageUrl(VehicleType.ImageType.DETAIL);
                Glide.with(getContext()).load(imgUrl).into(vehicleImage);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Shows or hides the progress indicator and dims the vehicle image accordingly
     *
     * @param enable if true, the progress indicator is shown and the image dimmed
     */
    public final void setLoading(boolean enable) {
        // Needs the views bound by onFinishInflate, otherwise these fields are still null.
        activityIndicator.setVisibility(enable ? VISIBLE : GONE);
        vehicleImage.setAlpha(enable ? 0.5f : 1f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor nothing is bound, so the fields stay null and the model is not
        // applied.
        if (isInEditMode()) return;

        unbinder = ButterKnife.bind(this);
        // Applies any model stored before inflation.
        bindModel(model);

        final int primaryColor = ContextCompat.getColor(getContext(), R.color.primary);

        // Below Lollipop the indeterminate drawable is tinted through a wrapped copy; newer
        // versions use an SRC_IN colour filter, both with the primary colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable wrapDrawable = DrawableCompat.wrap(activityIndicator.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, primaryColor);
            activityIndicator.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        } else {
            activityIndicator.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        vehicleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
