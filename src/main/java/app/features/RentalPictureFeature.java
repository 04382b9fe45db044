package app.features;

import android.content.Context;

import app.AppHelper;
import app.di.AppModule;
import app.panelview.PanelControllerAfterRentalPicture;
import app.panelview.PanelFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The picture of the parked vehicle after a rental.
 */
public class RentalPictureFeature {

    Context context;
    AppHelper appHelper;
    EventBus eventBus;

    public RentalPictureFeature() {
        AppModule.getAppComponent().inject(this);
    }

    /** Opens the picture panel for the ended reservation. */
    public void launch(long reservationId) {
        // The panel opens only if something on this bus subscribes to PanelFragment.EventShow.
        eventBus.post(new PanelFragment.EventShow(new PanelControllerAfterRentalPicture(reservationId)));
    }
}
