/*
 * Shows one block of HTML-formatted text inside a card. inflate() builds the view from its layout;
 * inflation ends in onFinishInflate(), which binds textView, so the field is ready by the time
 * inflate() sets the text.
 */
package app.cardview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

public class CardWidgetInfoText extends FrameLayout implements CardActionListener {

	@BindView(R.id.text)
	protected TextView textView;

	private Unbinder unbinder;

	public CardWidgetInfoText(@NonNull Context context) {
		this(context, null);
	}

	public CardWidgetInfoText(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public static CardWidgetInfoText inflate(Context context, String text) {
		CardWidgetInfoText view = (CardWidgetInfoText)LayoutInflater.from(context).inflate(R.layout.card_widget_info_text, null);
		// Html.fromHtml turns tags in the string into styled text instead of showing them
		// literally.
		view.textView.setText(Html.fromHtml(text));
		return view;
	}

	/**
	 * There is nothing to start or stop when the card shows or hides, and final keeps subclasses
	 * from adding any.
	 */
	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		unbinder = ButterKnife.bind(this);
	}
}
