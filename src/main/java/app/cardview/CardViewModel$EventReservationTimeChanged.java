package app.cardview;

import java.io.Serializable;

public class CardViewModel$EventReservationTimeChanged implements Serializable {
    public final CardViewModel model;

    CardViewModel$EventReservationTimeChanged(CardViewModel model) {
        this.model = model;
    }
}
