/*
 * List entry for the reservation history adapter. Type 1 is a title row with no reservation, and
 * type 2 wraps one Reservation. The private constructor limits creation to these two factories.
 */
package app.panelview;

import app.model.Reservation;

final class ReservationItem {

    final int viewType;
    boolean selected = false;
    Reservation reservation;

    private ReservationItem(int viewType) {
        this.viewType = viewType;
    }

    static ReservationItem newTitleItem() {
        return new ReservationItem(1);
    }

    static ReservationItem newReservationItem(Reservation r) {
        ReservationItem item = new ReservationItem(2);
        item.reservation = r;
        return item;
    }
}
