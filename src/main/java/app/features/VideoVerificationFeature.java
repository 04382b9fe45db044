/*
 * Opens the driver verification panel: launch posts a show event that carries a new
 * PanelControllerVideoVerification, and the constructor only has the app component fill the
 * injected fields.
 */
package app.features;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.di.AppModule;
import app.panelview.PanelControllerVideoVerification;
import app.panelview.PanelFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Video verification of the driver: opens its panel.
 */
public class VideoVerificationFeature {

    Context context;
    AppHelper appHelper;
    EventBus eventBus;

    public VideoVerificationFeature() {
        AppModule.getAppComponent().inject(this);
    }

    public void launch(FragmentActivity activity) {
        new PanelFragment.EventShow(new PanelControllerVideoVerification()).post();
    }
}
