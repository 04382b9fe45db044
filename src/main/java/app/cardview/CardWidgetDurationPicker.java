/*
 * Shows a wheel of reservation durations in fixed minute steps and keeps the chosen length in
 * seconds. Step size and total hours come from integer resources read during field initialization.
 * onFinishInflate then builds one label per step, styles the wheel and routes selection to
 * onSelected, which turns the wheel index back into seconds. Until the user picks an entry,
 * durationSeconds holds the default of one step, which matches the first wheel entry.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.AppHelper;
import app.di.AppModule;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;
import com.wx.wheelview.widget.WheelView;
import com.wx.wheelview.widget.WheelView.Skin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class CardWidgetDurationPicker extends LinearLayout implements CardActionListener {

	@BindView(R.id.reservation_duration_picker)
	protected WheelView<String> reservationDurationPicker;

	private Unbinder unbinder;

	@Inject
	protected AppHelper appHelper;

	private float hoursTotal = getContext().getResources().getInteger(R.integer.config_reservation_duration_picker_hours_total);
	// Number of picker steps per hour
	private float stepsPerHour = 60 / getContext().getResources().getInteger(R.integer.config_reservation_duration_picker_minute_steps);
	private float unitScale = 1f;

	/**
	 * Must stay below stepsPerHour because field initializers run in textual order and the default
	 * is derived from it; with 4 steps per hour the default is 900 seconds.
	 */
	private long durationSeconds = getDefaultDurationSeconds();

	public CardWidgetDurationPicker(Context context) {
		this(context, null);
	}

	public CardWidgetDurationPicker(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		AppModule.getAppComponent().inject(this);
	}

	public static CardWidgetDurationPicker inflate(Context context) {
		return (CardWidgetDurationPicker)LayoutInflater.from(context).inflate(R.layout.card_widget_duration_picker, null);
	}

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

		List<String> durations = new ArrayList<String>();
		// One entry per step, starting at one step, so wheel index k stands for k + 1 steps; with
		// 4 steps per hour and 2 hours that gives 8 entries.
		for (float i = 1; i <= (hoursTotal * stepsPerHour); i += 1) {
			int h = (int)Math.floor(i / stepsPerHour);
			// Converts the leftover steps within the current hour to minutes. With 4 steps per
			// hour, i = 5 gives h = 1 and m = 15, labelled "1h : 15m". Whole hours become "1h :
			// 0m", and the hour part is left out below one hour.
			int m = (int)((i % stepsPerHour) * 60f / stepsPerHour);
			String duration = new StringBuilder()
				.append((h > 0) ? new StringBuilder().append(h).append("h : ").toString() : "")
				.append(m)
				.append("m")
				.toString();
			durations.add(duration);
		}

		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.holoBorderColor = getContext().getResources().getColor(R.color.primary);
		style.selectedTextColor = getContext().getResources().getColor(R.color.primary);
		style.textColor = getContext().getResources().getColor(R.color.primary);
		style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
		int[] colors = new int[] { getContext().getResources().getColor(R.color.card_background), 0x00FFFFFF, 0x00FFFFFF };
		// Replaces the library's static color array via reflection
		Field field;
		try {
			field = com.wx.wheelview.graphics.CommonDrawable.class.getDeclaredField("SHADOWS_COLORS");
			field.setAccessible(true);
			// The field is static, so the new gradient colours apply to every wheel in the process
			// that draws with this class; if the field is missing or inaccessible the error is
			// logged and the library default remains.
			field.set(null, colors);
		} catch (NoSuchFieldException | IllegalAccessException ex) {
			Timber.e(ex);
		}

		reservationDurationPicker.setWheelAdapter(new com.wx.wheelview.adapter.ArrayWheelAdapter<>(getContext()));
		reservationDurationPicker.setSkin(WheelView.Skin.Common);
		reservationDurationPicker.setWheelData(durations);
		reservationDurationPicker.setStyle(style);
		reservationDurationPicker.setOnWheelItemSelectedListener((index, item) -> {
			onSelected(index, item);
		});
	}

	private void onSelected(int index, String item) {
		// Reverses the label loop: index 0 is one step, so with 4 steps per hour index 5 gives 90
		// minutes and 5400 seconds.
		float minutes = (index + 1f) * 60f / stepsPerHour;
		float seconds = minutes * 60f;
		setDurationSeconds((long)seconds);
		Timber.d("Minutes selected: %f Seconds: %d", minutes, (int)getDurationSeconds());
	}

	/**
	 * Reads and writes share the instance lock, so getDurationSeconds never sees a torn 64-bit
	 * write from another thread.
	 */
	private synchronized void setDurationSeconds(long seconds) {
		durationSeconds = seconds;
	}

	public final synchronized long getDurationSeconds() {
		return durationSeconds;
	}

	public final synchronized long getDefaultDurationSeconds() {
		return (long)(3600f / stepsPerHour);
	}
}
