package app.data.models;

/**
 * Defines all available reservation status codes for vehicles.
 */
public enum Vehicle$ReservationState {

    /**
     * State not initialized.
     */
    INVALID,

    /**
     * Vehicle can be reserved and opened.
     */
    FREE,

    /**
     * Vehicle is reserved.
     */
    RESERVED,

    /**
     * Vehicle is opened.
     */
    OPENED,

    /**
     * Vehicle is free, but not reservable.
     */
    NOT_RESERVABLE
}
