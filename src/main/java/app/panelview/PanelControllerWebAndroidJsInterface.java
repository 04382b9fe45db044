package app.panelview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.di.AppModule;
import app.tracking.TrackingManager;

/**
 * Object the operator's own pages in the web panel reach as "Android": they report the registration steps for tracking.
 */
public class PanelControllerWebAndroidJsInterface {

    Context context;
    TrackingManager trackingManager;

    public PanelControllerWebAndroidJsInterface() {
        AppModule.getAppComponent().inject(this);
    }

    @JavascriptInterface
    public void trackRegistrationStarted() {
        trackingManager.trackRegistrationStarted();
    }

    @JavascriptInterface
    public void trackRegistrationEnded() {
        trackingManager.trackRegistrationEnded();
    }
}
