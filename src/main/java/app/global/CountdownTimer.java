/*
 * Computes elapsed or remaining reservation time and formats millisecond durations as day, hour,
 * minute and second text using cached localized labels. Constructing an instance injects its
 * dependencies, registers it on the EventBus and fills the static label fields that formatDuration
 * reads, so an instance must exist before formatting produces labels. startTicking posts a
 * TickPoster built with this instance to a main-looper Handler only once, and finalize unregisters
 * the instance from the bus.
 */
package app.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.CarSharingApplication;
import app.di.AppModule;
import app.model.Reservation;
import app.model.UserAccount;
import timber.log.Timber;

import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Announces TickEvent objects every 500ms once ticking has started,
 * and formats durations for display.
 */
public final class CountdownTimer {
    /**
     * These labels are static and shared by all instances. Each construction overwrites them, and
     * until the first construction they are null, which StringBuilder appends as "null".
     */
    private static String longDaysLabel;
    private static String longHoursLabel;
    private static String longMinutesLabel;
    private static String longSecondsLabel;
    private static String shortDaysLabel;
    private static String shortHoursLabel;
    private static String shortMinutesLabel;
    private static String shortSecondsLabel;

    protected Context context;
    protected EventBus eventBus;
    protected SessionManager session;
    /* package */ Handler handler;

    public CountdownTimer() {
        // Injection must come first: the lines below read eventBus and context, which nothing else
        // in this class sets.
        AppModule.getAppComponent().inject(this);
        // Register on the event bus.
        eventBus.register(this);

        // Cache formatting labels.
        longDaysLabel = context.getResources().getString(R.string.format_time_long_days);
        longHoursLabel = context.getResources().getString(R.string.format_time_long_hours);
        longMinutesLabel = context.getResources().getString(R.string.format_time_long_minutes);
        longSecondsLabel = context.getResources().getString(R.string.format_time_long_seconds);
        shortDaysLabel = context.getResources().getString(R.string.format_time_short_days);
        shortHoursLabel = context.getResources().getString(R.string.format_time_short_hours);
        shortMinutesLabel = context.getResources().getString(R.string.format_time_short_minutes);
        shortSecondsLabel = context.getResources().getString(R.string.format_time_short_seconds);

    }

    /**
     * Computes the time since the reservation was started, or the time
     * remaining if the reservation has an end time.
     *
     * @param reservation Reservation with which to compute duration
     * @return Elapsed or remaining time in millis, if available
     */
    @Nullable public static Long getElapsedMillis(Reservation reservation) {
        UserAccount acct = CarSharingApplication.getSessionStore().getAccount();

        if (reservation == null || acct == null) {
            return null;
        }

        // Subtracting the account's local time difference from the device time gives the reference
        // "now" used for both elapsed and remaining time.
        long nowMillis = new Date().getTime() - acct.getLocalTimeDifference();
        // The time the open call succeeded takes precedence over the scheduled start time.
        Date reservationStart = reservation.getOpenCallSuccessfulTime();
        if (reservationStart == null) {
            reservationStart = reservation.getStartTime();
        }

        if (reservationStart == null) {
            Timber.w("No start time for reservation!");
            return null;
        }

        long elapsedMillis = nowMillis - reservationStart.getTime();
        Date reservationEnd = reservation.getEndTime();

        // With an end time, the result becomes remaining time: (end − start) − (now − start) = end
        // − now. For example, start 10:00, end 12:00 and now 11:15 give 120 − 75 = 45 minutes, and
        // once past the end the value turns negative.
        if (reservationEnd != null) {
            long durationMillis = reservationEnd.getTime() - reservationStart.getTime();
            elapsedMillis = durationMillis - elapsedMillis;
        }

        return elapsedMillis;
    }

    // Always hides seconds and uses the short labels.
    public static String formatDuration(Date duration, boolean hideSeconds) {
        return formatDuration(duration, true, false);
    }

    public static String formatDuration(Date duration, boolean hideSeconds, boolean longLabels) {
        long time = duration.getTime();
        // Each unit is taken from what remains after the larger units are removed, so 90,061,000
        // ms splits into 1 day, 1 hour, 1 minute and 1 second.
        long days = TimeUnit.MILLISECONDS.toDays(time);
        long hours = TimeUnit.MILLISECONDS.toHours(time - TimeUnit.DAYS.toMillis(days));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
        StringBuilder formatStringBuilder = new StringBuilder();
        // Zero or negative units are left out, so 2 hours 0 minutes shows only the hour part. With
        // hideSeconds, a duration under one minute gives an empty string.
        if (days > 0) {
            formatStringBuilder.append(days).append(longLabels ? longDaysLabel : shortDaysLabel).append(" ");
        }
        if (!(hours <= 0)) {
            formatStringBuilder.append(hours).append(longLabels ? longHoursLabel : shortHoursLabel).append(" ");
        }
        if (!(minutes <= 0)) {
            formatStringBuilder.append(minutes).append(longLabels ? longMinutesLabel : shortMinutesLabel);
        }
        if (!hideSeconds) {
            formatStringBuilder.append(" ").append(seconds % 60).append(longLabels ? longSecondsLabel : shortSecondsLabel);
        }

        return formatStringBuilder.toString();
    }

    /**
     * Begin the ticking process.
     */
    public final void startTicking(boolean posterOnly) {
        // The null check means only the first call posts; later calls do nothing while the handler
        // exists.
        if (handler == null ) {
            handler = new Handler(Looper.getMainLooper());
            handler.post(new TickPoster(this));
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // Unregister from the event bus.
        eventBus.unregister(this);
        super.finalize();
    }

    // ****************
    // Message handlers
    // ****************

    @Subscribe
    public final void onTick(TickEvent tick) {
        // No-op
    }
}
