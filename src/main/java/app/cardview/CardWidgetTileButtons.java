/*
 * Shows a row of three tile buttons and reports the tapped position to a ButtonSelectListener.
 * Each TileButton keeps a ColorStateList and recomputes its colour filter whenever its drawable
 * state changes, giving the primary tint while pressed and transparent while enabled. applyTint
 * builds that list and wires the click listeners for positions 0 to 2. It runs after binding and
 * again after every icon change.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;
import androidx.appcompat.widget.AppCompatImageView;

public class CardWidgetTileButtons extends LinearLayout implements CardActionListener {

    private ButtonSelectListener listener;

    @BindView(R.id.button_0)
    protected CardWidgetTileButtons.TileButton button0;

    @BindView(R.id.button_1)
    protected CardWidgetTileButtons.TileButton button1;

    @BindView(R.id.button_2)
    protected CardWidgetTileButtons.TileButton button2;

    private Unbinder unbinder;

    public CardWidgetTileButtons(Context context) {
        this(context, null);
    }

    public CardWidgetTileButtons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    private CardWidgetTileButtons.TileButton getButton(int position) {
        // Only positions 0, 1 and 2 map to a button. Callers of setButtonIcon must stay in that
        // range because any other position yields null.
        switch (position) {
            case 0:
                return button0;

            case 1:
                return button1;

            case 2:
                return button2;

            default:
                return null;
        }
    }

    public static CardWidgetTileButtons create(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (CardWidgetTileButtons) inflater.inflate(R.layout.card_widget_tile_buttons, null);
    }

    private void onButtonClick(int position, View button) {
        if (listener != null) {
            listener.onSelectButton(position);
        }
    }

    private void applyTint() {

        // The first matching state wins, so a pressed button gets primary even though it is also
        // enabled. A state that matches neither entry gets the 0 passed to getColorForState.
        final int states[][] = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled}
        };

        final int colors[] = {
                ContextCompat.getColor(getContext(), R.color.primary),
                ContextCompat.getColor(getContext(), R.color.transparent)
        };

        ColorStateList stateList = new ColorStateList(states, colors);

        // The count of 3 matches the three bound buttons. index is a per-iteration copy so each
        // lambda reports its own position.
        for (int i = 0; i < 3; i++) {
            getButton(i).setTint(stateList);
            final int index = i;
            getButton(i).setOnClickListener((button) -> {
                onButtonClick(index, button);
            });

        }
    }

    @Override
    public final void onHide() {

    }

    public final void setButtonIcon(@DrawableRes int drawable, int position) {
        getButton(position).setImageResource(drawable);
        // The tint and click listeners are reapplied to all three buttons, not just the changed
        // one.
        applyTint();
    }

    public final void setListener(ButtonSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onShow() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        applyTint();
    }

    public static class TileButton extends AppCompatImageView {

        private ColorStateList tint;

        public TileButton(Context context) {
            this(context, null);
        }

        public TileButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public final void setTint(ColorStateList tint) {
            this.tint = tint;
            // The current state is applied immediately, because drawableStateChanged only runs on
            // later state changes.
            super.setColorFilter(tint.getColorForState(this.getDrawableState(), 0));
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();

            // tint stays null until setTint, and the super constructor can trigger a state change
            // before then.
            if (tint != null && tint.isStateful()) {
                int[] drawableState = this.getDrawableState();
                int color = tint.getColorForState(drawableState, 0);
                setColorFilter(color);
            }
        }

    }
}
