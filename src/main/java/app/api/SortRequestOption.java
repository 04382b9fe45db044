/*
 * Stateless RequestOption implementation that adds nothing to the interface.
 */
package app.api;

public final class SortRequestOption implements RequestOption { }
