package app.calrenor;

/**
 * Adapts HudMessageQueue listener events for correct effect on the
 * view hierarchy of CalreNorDashboardView objects.
 */
public class DashboardListener implements HudMessageQueueListener {
    private CalreNorDashboardView view; // parent view

    DashboardListener(CalreNorDashboardView view) {
        this.view = view;
    }

    /**
     * Sets a new source for the given dashboard.
     *
     * @param view The view to be assigned a source
     * @param source The source
     */
    public static void setMessageSource(CalreNorDashboardView view, HudMessageQueue source) {
        view.messageSource = source;
    }

    @Override
    public final void onMessageDismissed(HudMessageContent msg) {
        view.removeMessage(msg);
    }

    @Override
    public final void onQueueChanged(HudMessageQueue source) {
        view.addMessages(source);
    }
}
