package app.features;

import android.content.Context;

import app.AppHelper;
import app.di.AppModule;

import org.greenrobot.eventbus.EventBus;

/**
 * The picture of the parked vehicle after a rental.
 */
public class RentalPictureFeature {

    Context context;
    AppHelper analytics;
    EventBus eventBus;

    public RentalPictureFeature() {
        AppModule.getAppComponent().inject(this);
    }
}
