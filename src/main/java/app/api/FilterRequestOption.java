/*
 * Stateless RequestOption implementation that declares no fields or methods.
 */
package app.api;

public final class FilterRequestOption implements RequestOption { }
