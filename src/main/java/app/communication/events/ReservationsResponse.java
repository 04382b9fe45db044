/*
 * Response carrying reservations in a list that starts empty.
 */
package app.communication.events;

import app.model.Reservation;

import java.util.ArrayList;

public class ReservationsResponse extends BaseResponse {

    public ArrayList<Reservation> reservations = new ArrayList<>();

}
