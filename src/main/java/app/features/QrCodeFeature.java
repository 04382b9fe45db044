package app.features;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import app.di.AppModule;
import app.panelview.PanelControllerQrIntro;
import app.panelview.PanelFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Find a vehicle by its QR code: opens the QR intro panel, which leads to the reader; offered where the device has a camera.
 */
public class QrCodeFeature {

    Context context;
    EventBus eventBus;

    public QrCodeFeature() {
        AppModule.getAppComponent().inject(this);
    }

    public void launch(FragmentActivity activity) {
        new PanelFragment.EventShow(new PanelControllerQrIntro()).post();
    }

    public boolean isAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
