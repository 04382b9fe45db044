package app.global;

import app.model.Reservation;

/** Used to communicate changes in reservations. */
public final class ReservationChangedEvent  {

  private ReservationManager manager;
  private Reservation reservation;

  /**
   * Creates a new reservation changed event associated to given reservation.
   *
   * @param manager Manager that triggered this event.
   * @param reservation Reservation object which has been changed.
   */
  public ReservationChangedEvent(ReservationManager manager, Reservation reservation) {
    this.manager = manager;
    this.reservation = reservation;
  }

  /**
   * @return Reservation which changed.
   */
  public final Reservation getReservation() {
    return this.reservation;
  }
}
