/*
 * Forwards the terms sheet's reserve and rent choices to the vehicle card controller, starting a
 * reservation or a rental.
 */
package app.cardview;

import app.bottomsheet.RentOrReserveListener;

final class VehicleTermsListener implements RentOrReserveListener {
    private VehicleCardViewController controller;

    VehicleTermsListener(VehicleCardViewController carCardViewController) {
        this.controller = carCardViewController;
    }

    @Override
    public final void onReserve() {
        this.controller.startReservation();
    }

    @Override
    public final void onRent() {
        this.controller.startRental();
    }
}
