/*
 * Empty RequestOption implementation with no fields or methods of its own.
 */
package app.api;

public final class DefaultRequestOption implements RequestOption { }
