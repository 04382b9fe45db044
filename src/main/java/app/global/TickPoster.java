package app.global;

/**
 * Runs every 500ms to announce global
 * TickEvent objects. Target controllers
 * can then be ticked.
 */
final class TickPoster implements Runnable {
    private CountdownTimer owner;

    /* package */ TickPoster(CountdownTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.handler == null) {
            return;
        }

        // Only post while someone subscribes to ticks
        if (owner.eventBus.hasSubscriberForEvent(TickEvent.class)) {
            owner.eventBus.post(new TickEvent(owner));
        }

        owner.handler.postDelayed(this, 500);
    }
}
