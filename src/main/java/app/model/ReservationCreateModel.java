/*
 * Serializable holder pairing a vehicle with a duration in seconds; either may be null.
 */
package app.model;

import app.data.models.Vehicle;

import java.io.Serializable;

public class ReservationCreateModel implements Serializable {

    public Vehicle vehicle;
    public Long reservationDurationSeconds;

}
