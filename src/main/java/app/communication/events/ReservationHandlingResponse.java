/*
 * Reservations response that also records which reservation handling type applies.
 */
package app.communication.events;

import app.communication.requests.CarReservationHandlingRequest.CarReservationHandlingType;

public class ReservationHandlingResponse extends ReservationsResponse {

    public CarReservationHandlingType type;
}
