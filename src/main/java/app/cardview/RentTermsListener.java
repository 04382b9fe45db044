/*
 * Handles the rent choice made on the rent card's terms sheet by running the controller's
 * navigation chain, which ends by sending the open-car request.
 */
package app.cardview;

import app.bottomsheet.RentOrReserveListener;
import app.communication.requests.CarReservationHandlingRequest;

final class RentTermsListener implements RentOrReserveListener {
    private RentCardViewController controller;

    RentTermsListener(RentCardViewController rentCardViewController) {
        this.controller = rentCardViewController;
    }

    private void sendRentRequest() {
        // Reads the model through the controller, so the request uses the controller's current
        // vehicle.
        new CarReservationHandlingRequest().openCar(this.controller.model.getOpenModel(), true);
    }

    @Override
    public final void onReserve() {
    }

    @Override
    public final void onRent() {
        this.controller.navigateToChain(CardViewModel.getStaticControllers(), this::sendRentRequest);
    }
}
