package app.communication;

/**
 * Posted when a request is added or removed
 */
public final class RequestHistoryChangedEvent {
}
