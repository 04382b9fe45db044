package app.calrenor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The content of a single HUD message.
 */
public abstract class HudMessageContent {
    /**
     * Creates a view to show this content on the given parent view.
     *
     * @param context The current context for setting widget properties
     * @param parent The ViewGroup to contain the resultant view
     *
     * @return A view hierarchy for displaying the content
     */
    abstract View createView(Context context, ViewGroup parent);

    /**
     * Returns the identifier that defines equality of messages.
     */
    @NonNull abstract String getIdentifier();

    /**
     * Handles various events.
     *
     * @param event The event being handled
     * @param source The manager having generated the event
     */
    abstract void handleEvent(HudEvent event, HudMessageQueue source);

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HudMessageContent)) {
            return false;
        }

        if (this == obj) {
            return true;  // same instance
        }

        HudMessageContent other = (HudMessageContent) obj;
        return this.getIdentifier().equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
