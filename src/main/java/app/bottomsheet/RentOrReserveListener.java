/*
 * Callbacks for the step that follows a successful terms acceptance.
 */
package app.bottomsheet;

public interface RentOrReserveListener {
    void onRent();
    void onReserve();
}
