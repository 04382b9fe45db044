/*
 * Callback interface with two hooks: one takes a dismissed HudMessageContent, the other a
 * HudMessageQueue.
 */
package app.calrenor;

public interface HudMessageQueueListener {
    void onMessageDismissed(HudMessageContent message);

    void onQueueChanged(HudMessageQueue queue);
}
