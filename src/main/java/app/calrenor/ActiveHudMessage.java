/*
 * Pairs a hud message with a Handler on the main looper, used to post its timed dismissal; dismiss
 * hands a DismissHudMessageAction and the queue to the message.
 */
package app.calrenor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Keeps track of the currently active message state.
 */
final class ActiveHudMessage {

    final HudMessageContent message;
    final Handler handler;

    ActiveHudMessage(@NonNull HudMessageContent message) {
        this.message = message;
        handler = new Handler(Looper.getMainLooper());
    }

    void dismiss(HudMessageQueue manager) {
        message.handleEvent(new DismissHudMessageAction(), manager);
    }
}
