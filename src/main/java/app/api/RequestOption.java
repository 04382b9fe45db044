/*
 * Interface with no methods, implemented by the default, filter and sort option classes.
 */
package app.api;

public interface RequestOption {
}
