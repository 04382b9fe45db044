package app.global;

import java.util.concurrent.TimeUnit;

/**
 * Class breaking millis up into days, hours, minutes and seconds.
 */
public final class DurationParts {
    public final int days, hours, minutes, seconds;
    private final long millis;  // total, for convenience

    /**
     * Initializes a DurationParts object representing the given millis.
     */
    public DurationParts(long millis) {
        this.millis = millis;

        // Get days component
        days = (int) TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);

        // Then hours, minutes, and seconds
        hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis);
    }
}
