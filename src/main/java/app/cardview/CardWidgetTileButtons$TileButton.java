package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CardWidgetTileButtons$TileButton extends AppCompatImageView {

    private ColorStateList tint;

    public CardWidgetTileButtons$TileButton(Context context) {
        this(context, null);
    }

    public CardWidgetTileButtons$TileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTint(ColorStateList tint) {
        this.tint = tint;
        super.setColorFilter(tint.getColorForState(this.getDrawableState(), 0));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (tint != null && tint.isStateful()) {
            int[] drawableState = this.getDrawableState();
            int color = tint.getColorForState(drawableState, 0);
            setColorFilter(color);
        }
    }

}
