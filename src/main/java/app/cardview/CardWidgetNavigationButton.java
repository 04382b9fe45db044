/*
 * Card header button that shows an icon and caption on one side and reports back, cancel or close
 * taps to a CardViewEventListener. inflate does all the setup: it binds the views, stores the
 * listener and mode, picks the side through layoutSide and attaches the matching click handler.
 * Views are bound only in inflate, so an instance built through the constructors alone has null
 * view fields.
 */
package app.cardview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

public class CardWidgetNavigationButton extends LinearLayout implements CardActionListener {

	@BindView(R.id.icon_left)
	protected ImageView iconLeft;

	@BindView(R.id.icon_right)
	protected ImageView iconRight;

	@BindView(R.id.caption)
	protected TextView caption;

	public CardWidgetNavigationButton(Context context) {
		this(context, null);
	}

	public CardWidgetNavigationButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	private Unbinder unbinder;
	private CardWidgetNavigationButton.Mode mode;
	private CardViewEventListener listener;

	public static CardWidgetNavigationButton inflate(Context context, CardViewEventListener listener, CardWidgetNavigationButton.Mode mode) {
		CardWidgetNavigationButton view = (CardWidgetNavigationButton)LayoutInflater.from(context).inflate(R.layout.card_widget_navigation_button, null);
		view.unbinder = ButterKnife.bind(view);
		view.listener = listener;
		view.mode = mode;
		// HIDDEN uses INVISIBLE rather than GONE so the button still reserves its space. It has no
		// case below, so it gets no click handler and keeps the layout's default icons.
		view.setVisibility(((mode == CardWidgetNavigationButton.Mode.HIDDEN) ? View.INVISIBLE : View.VISIBLE));
		switch (mode) {
			// Back sits on the left; close and cancel both sit on the right and differ only in the
			// callback they fire.
			case BACK:
				view.layoutSide(CardWidgetNavigationButton.Side.LEFT);
				view.setOnClickListener(theview -> {
					view.onBackClicked(theview);
				});
				break;
			case CLOSE:
				view.layoutSide(CardWidgetNavigationButton.Side.RIGHT);
				view.setOnClickListener(theview -> {
					view.onCloseClicked(theview);
				});
				break;
			case CANCEL:
				view.layoutSide(CardWidgetNavigationButton.Side.RIGHT);
				view.setOnClickListener(theview -> {
					view.onCancelClicked(theview);
				});
				break;
		}
		return view;
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@SuppressLint("RtlHardcoded")
	private void layoutSide(CardWidgetNavigationButton.Side side) {
		switch (side) {
			case LEFT:
				iconLeft.setVisibility(View.VISIBLE);
				iconRight.setVisibility(View.GONE);
				// The caption aligns toward the visible icon using absolute LEFT and RIGHT, which
				// is why the RTL lint warning is suppressed.
				caption.setGravity(Gravity.LEFT);
				break;
			case RIGHT:
				iconLeft.setVisibility(View.GONE);
				iconRight.setVisibility(View.VISIBLE);
				caption.setGravity(Gravity.RIGHT);
				break;
		}
	}

	private void onBackClicked(View view) {
		// A null listener turns the tap into a no-op, and the same holds for the cancel and close
		// handlers.
		if (listener != null) {
			listener.onBackClicked();
		}
	}

	private void onCancelClicked(View view) {
		if (listener != null) {
			listener.onCancelClicked();
		}
	}

	private void onCloseClicked(View view) {
		if (listener != null) {
			listener.onCloseClicked();
		}
	}

    /**
     * The chosen mode decides visibility, side and which listener callback a tap triggers, all
     * applied once in inflate.
     */
    public enum Mode {
    	HIDDEN, BACK, CANCEL, CLOSE
    }

    enum Side {
    	LEFT, RIGHT
    }
}
