/*
 * Empty final HudEvent implementation; it carries no data, so only its type matters.
 */
package app.calrenor;

final class NoOpHudMessageAction implements HudEvent {
}
