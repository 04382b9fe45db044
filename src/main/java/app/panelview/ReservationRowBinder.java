/*
 * Common bind call the history adapter uses for every row holder.
 */
package app.panelview;

interface ReservationRowBinder {
    void bind(ReservationItem item);
}
