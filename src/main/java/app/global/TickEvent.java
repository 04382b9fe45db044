package app.global;

/**
 * Timer tick event class.  Anything wishing to subscribe to tick
 * messages should subscribe to this event.
 */
public class TickEvent {
    @SuppressWarnings("unused")
    private CountdownTimer timer;  // set on instantiation

    public TickEvent(CountdownTimer timer) {
        this.timer = timer;
    }
}
