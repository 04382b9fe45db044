package app.calrenor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Manages the queue of hud messages.
 * Dequeued messages become active and get dismissed automatically after a timeout; posting an
 * already active message restarts its timeout.
 *
 * When an active message is cancelled and no other message is active, the listener is notified
 * so that the next queued message can be shown.
 */
public final class HudMessageQueue {

    /**
     * Messages waiting to become active.
     */
    private Queue<HudMessageContent> queue = new ArrayDeque<>();

    /**
     * Messages that have left the queue and are being shown; each has its own handler that
     * dismisses it after the timeout.
     */
    private List<ActiveHudMessage> activeMessages = new ArrayList<>();
    @Nullable
    private HudMessageQueueListener listener;

    public HudMessageQueue() {

    }

    /**
     * Matches by equals(), so an equal instance counts as the active message. A null message never
     * matches.
     */
    @Nullable
    private ActiveHudMessage findActiveMessage(HudMessageContent message) {
        for (ActiveHudMessage active : activeMessages) {
            if (message != null && message.equals(active.message)) {
                return active;
            }
        }
        return null;
    }

    /**
     * Moves the head of the queue to the active messages and returns it, if there is one.
     */
    public final List<HudMessageContent> dequeue() {
        // Holds at most one message, and is empty when nothing is queued.
        List<HudMessageContent> messages = new ArrayList<>();
        if (queue.size() > 0) {
            HudMessageContent message = queue.remove();
            ActiveHudMessage active = new ActiveHudMessage(message);
            if (active.handler != null) {
                active.handler.removeCallbacksAndMessages(null);
                // The timeout is 5 * 1000 = 5000 ms after the message becomes active.
                active.handler.postDelayed(() -> active.dismiss(this), 5 * 1000);
            }
            activeMessages.add(active);
            messages.add(message);
        }
        return messages;
    }

    /**
     * Posts a new message to the queue.
     */
    public final void post(@NonNull HudMessageContent newMessage) {
        // A message that is already waiting is ignored instead of being queued twice.
        if (queue.contains(newMessage)) {
            timber.log.Timber.w("Unable to post message; message already enqueued!");
            return;
        }
        ActiveHudMessage activeHudMessage = findActiveMessage(newMessage);
        // An active message is not queued again. Only its 5000 ms timeout starts over, and the
        // listener is not called.
        if (activeHudMessage != null) {
            if (activeHudMessage.handler != null) {
                activeHudMessage.handler.removeCallbacksAndMessages(null);
                activeHudMessage.handler.postDelayed(() -> activeHudMessage.dismiss(this), 5 * 1000);
            }
            return;
        }

        queue.add(newMessage);
        if (listener != null) {
            listener.onQueueChanged(this);
        }
    }

    /**
     * Dismisses the given active message.
     */
    public final void cancel(HudMessageContent message) {
        ActiveHudMessage activeHudMessage = findActiveMessage(message);
        // A message that is not active is ignored, and no listener is called.
        if (activeHudMessage != null) {
            if (activeHudMessage.handler != null) {
                // Drops the pending timeout, so the dismiss action no longer runs for a message
                // that has been removed.
                activeHudMessage.handler.removeCallbacksAndMessages(null);
            }
            activeMessages.remove(activeHudMessage);
            if (listener != null) {
                // Dismissal is reported before any queue change notification.
                listener.onMessageDismissed(message);
            }
            if (activeMessages.size() == 0 && queue.size() > 0) {
                //if the queue has messages, let the listener show the next one
                if (listener != null) {
                    listener.onQueueChanged(this);
                }
            }
        }

    }

    public final void setListener(HudMessageQueueListener listener) {
        this.listener = listener;
    }
}
