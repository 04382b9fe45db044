package app.cardview;

/**
 * Callback on {@link CardWidgetSwipeButton} trigger event
 */
public interface SwipeTriggerListener {
    /**
     * Called when the switch has been completed
     */
    void onTriggered(CardWidgetSwipeButton button);
}
