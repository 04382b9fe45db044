/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package app.map;

public final class EventResourcesLoaded {
}
