package app.calrenor;

/**
 * An empty interface for indicating events in the HUD.
 */
interface HudEvent {
}
