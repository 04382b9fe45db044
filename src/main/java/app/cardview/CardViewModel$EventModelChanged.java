package app.cardview;

import java.io.Serializable;

public class CardViewModel$EventModelChanged implements Serializable {
    public final boolean forceUpdate;
    public final CardViewModel model;

    public CardViewModel$EventModelChanged(CardViewModel model, boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        this.model = model;
    }
}
