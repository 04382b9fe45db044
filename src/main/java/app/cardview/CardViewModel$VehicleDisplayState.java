package app.cardview;

public enum CardViewModel$VehicleDisplayState {
    NONE,
    CURRENT_RESERVATION,
    NOT_CURRENT_RESERVATION,
    NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE
}
