/*
 * A card-styled header button that shows a text label in place of its icon. Its child views are
 * bound after XML inflation, and the button stays hidden until showText is called, so calls need
 * inflation to have finished first.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

public class CardViewFloatingButton extends CardView {

    protected @BindView(R.id.header_button_image) ImageView icon;
    protected @BindView(R.id.header_button_text) TextView text;

    private Unbinder unbinder;

    public CardViewFloatingButton(@NonNull Context context) {
        super(context);
    }

    public CardViewFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardViewFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void showText(@StringRes int textResId) {
        setVisibility(View.VISIBLE);

        text.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);

        text.setText(textResId);
    }

    /**
     * Dimming halves the alpha and disables the view; undimming restores full opacity and enables
     * it.
     */
    public final void setDimmed(boolean dimmed) {
        float alpha = dimmed ? 0.5f : 1;
        setAlpha(alpha);
        setEnabled(!dimmed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until here because the child views exist only once inflation has finished.
        unbinder = ButterKnife.bind(this);

        setVisibility(GONE);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Unbinding runs whenever any child view is removed, not only on teardown.
        this.unbinder.unbind();
    }
}
