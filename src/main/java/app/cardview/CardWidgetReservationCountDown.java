/*
 * Shows how long a card's reservation has run as a text clock, redrawn whenever a time-changed
 * event for the same model arrives on the event bus. The constructor injects the bus,
 * onFinishInflate() binds the views, and inflate() then attaches the model. Events arrive only
 * between onShow() and onHide(), which register and unregister the view.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.di.AppModule;
import app.global.CountdownTimer;
import app.global.DurationParts;
import app.model.Reservation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardWidgetReservationCountDown extends FrameLayout implements CardActionListener {

	@BindView(R.id.reservation_timer)
	protected TextView reservationTimer;

	@BindView(R.id.info_text)
	protected TextView infoText;

	@Inject
	protected EventBus eventBus;

	private Unbinder unbinder;

	private CardViewModel model;

	public CardWidgetReservationCountDown(Context context) {
		this(context, null);
	}

	public CardWidgetReservationCountDown(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		AppModule.getAppComponent().inject(this);
	}

	public static CardWidgetReservationCountDown inflate(Context context, CardViewModel model) {
		CardWidgetReservationCountDown view = (CardWidgetReservationCountDown)LayoutInflater.from(context).inflate(R.layout.card_widget_reservation_count_down, null);
		view.setModel(model);
		return view;
	}

	private void setModel(CardViewModel model) {
		this.model = model;
		// During inflation onFinishInflate() calls this with a null model, and in edit mode
		// unbinder stays null, so the timer is drawn only once the views are bound and a model is
		// set.
		if (unbinder != null && this.model != null) {
			updateTimer();
		}
	}

	@Override
	public final void onShow() {
		eventBus.register(this);
	}

	@Override
	public final void onHide() {
		eventBus.unregister(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode()) {
			return;
		}

		unbinder = ButterKnife.bind(this);

		setModel(this.model);
	}

	/**
	 * Delivery on the main thread lets updateTimer() set view text directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTimeChanged(CardViewModel.EventReservationTimeChanged event) {
		// Comparing by reference makes each card react only to events for its own model.
		if (model == event.model) {
			updateTimer();
		}
	}

	private void updateTimer() {
		Reservation reservation = model.getReservation();
		if (reservation != null) {
			Long elapsedMillis = CountdownTimer.getElapsedMillis(reservation);
			// A null elapsed time is passed to DurationParts as zero.
			DurationParts parts = new DurationParts((elapsedMillis != null) ? elapsedMillis : 0L);
			// The largest nonzero unit picks the format: with days 0, hours 1, minutes 2 and
			// seconds 5 the text is 01:02:05, and with hours also 0 it is 02:05.
			if (parts.days > 0) {
				reservationTimer.setText(String.format(Locale.US, "%d:%02d:%02d:%02d", parts.days, parts.hours, parts.minutes, parts.seconds));
			}
			else if (parts.hours > 0) {
				reservationTimer.setText(String.format(Locale.US, "%02d:%02d:%02d", parts.hours, parts.minutes, parts.seconds));
			}
			else {
				reservationTimer.setText(String.format(Locale.US, "%02d:%02d", parts.minutes, parts.seconds));
			}
		}
	}
}
