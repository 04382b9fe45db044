/*
 * Handles the choices of the support dialog by recording each contact type with the tracking
 * manager and then acting on it: it dials the hotline, opens the help web panel, or starts a mail
 * to the support address. attachTo and startFrom both build a new dialog with this object as its
 * listener, and the dialog reports the user's choice through the listener methods. Dial and mail
 * intents go through start, which launches them from the activity that appHelper reports, not from
 * the activity passed to attachTo.
 */
package app.features;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.di.AppModule;
import app.global.GlobalSettings;
import app.global.StringResourceProvider;
import app.global.SupportProvider;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;
import app.tracking.TrackingManager;
import app.view.SupportDialog;
import app.view.SupportDialogListener;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Contact support: the support dialog with hotline, e-mail and FAQ, from the top bar, the card and the damage report.
 */
public class SupportFeature implements SupportDialogListener {

    Context context;
    EventBus eventBus;
    AppHelper appHelper;
    StringResourceProvider textProvider;
    GlobalSettings accountProvider;
    TrackingManager trackingManager;
    SupportProvider supportProvider;

    public SupportFeature() {
        AppModule.getAppComponent().inject(this);
    }

    /**
     * Each call builds and shows a new dialog, and no field keeps a reference to it.
     */
    public void attachTo(FragmentActivity activity) {
        new SupportDialog(activity, this).show();
    }

    public void startFrom(FragmentActivity activity) {
        attachTo(activity);
    }

    @Override
    public void onCallRequested() {
        trackingManager.trackSupportContacted(SupportProvider.SupportAction.HOTLINE.code);
        // ACTION_DIAL only fills the dialer with the number and leaves the call to the user, so no
        // call permission is needed; the tel: URI uses the provider's hotline number as it is.
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supportProvider.getHotlinePhone())));
    }

    @Override
    public void onFaqRequested(Dialog dialog) {
        trackingManager.trackSupportContacted(SupportProvider.SupportAction.FAQ.code);
        // The dialog is dismissed before the panel event is posted, so it does not stay over the
        // help page.
        dialog.dismiss();
        new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.HELP)).post();
    }

    @Override
    public void onMailRequested(Dialog dialog) {
        trackingManager.trackSupportContacted(SupportProvider.SupportAction.MAIL.code);
        dialog.dismiss();
        // ACTION_SENDTO with a mailto: URI limits the choice to mail apps, and the support address
        // becomes the recipient.
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportProvider.getSupportEmail())));
    }

    @Override
    public void onDismissRequested(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * Launches from whatever activity appHelper currently reports. If no installed app can handle
     * the intent, the failure is only logged and the user gets no feedback.
     */
    private void start(Intent intent) {
        try {
            appHelper.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w("No app to handle %s", intent);
        }
    }
}
