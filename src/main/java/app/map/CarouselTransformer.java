/*
 * Restyles each carousel item on every scroll step according to its distance from the centre. It
 * scales the item around its centre point and tints its icon and caption by the same factor, 1 -
 * |position|.
 */
package app.map;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import com.wamo.app.R;
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;
import com.yarolegovich.discretescrollview.transform.Pivot;

public final class CarouselTransformer implements DiscreteScrollItemTransformer {

    private final Pivot horizontalPivot = Pivot.X.CENTER.create();
    private final Pivot verticalPivot = Pivot.Y.CENTER.create();

    private final Context context;

    public CarouselTransformer(Context context) {
        this.context = context;
    }

    @Override
    public final void transformItem(View view, float position) {
        horizontalPivot.setOn(view);
        verticalPivot.setOn(view);

        // Worked values: position 0 gives 1.0, |position| 0.5 gives 0.925, |position| 1 gives
        // 0.85. Items further out, such as |position| 2, shrink below that to 0.7.
        float scale = 0.85f + (1 - Math.abs(position)) * 0.15f;
        view.setScaleX(scale);
        view.setScaleY(scale);

        // recolor static icon as well as label
        ImageView icon = view.findViewById(R.id.icon);
        // The blend factor is 1 at the centre and 0 at one item's distance.
        icon.setColorFilter(AppUtils.blendColors(0xffcccccc, 0, 1 - Math.abs(position)), PorterDuff.Mode.SRC_ATOP);

        TextView caption = view.findViewById(R.id.caption);
        // The colour is resolved again on each call, because the transformer keeps only the
        // context.
        int accentColor = context.getResources().getColor(R.color.primary);

        caption.setTextColor(AppUtils.blendColors(0xffcccccc, accentColor, 1 - Math.abs(position)));
    }

}
