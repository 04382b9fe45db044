/*
 * Handles the two buttons of a service notification dialog. Each path records the choice through
 * the handler's tracker, dismisses the dialog, clears the handler's dialog reference and
 * unregisters the handler from its event bus.
 */
package app.global;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.DialogListener;
import app.model.ServiceNotification;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;

final class ServiceNotificationActionListener implements DialogListener {
  private ServiceNotificationHandler handler;
  private ServiceNotification notification;

  ServiceNotificationActionListener(
      ServiceNotificationHandler handler, ServiceNotification notification) {
    this.handler = handler;
    this.notification = notification;
  }

  @Override
  public final void onClose(Dialog dialog) {
    handler.tracker.trackNotificationDismissed(String.valueOf(notification.getNotificationId()));
    if (dialog != null) {
      dialog.dismiss();
    }
    handler.dialog = null;
    handler.eventBus.unregister(handler);
  }

  @Override
  public final void onAction(Dialog dialog) {
    handler.tracker.trackNotificationReadMore(String.valueOf(notification.getNotificationId()));

    String destination = notification.getDestinationUrl();
    // Example: "InApp:/help" opens the in-app web panel at "/help"; any other value is opened with
    // an external view intent.
    boolean isInApp = destination.startsWith("InApp:");
    destination = destination.replace("InApp:", "");

    if (isInApp) {
      handler.eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(destination)));
    } else {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(destination));
        // The context comes from the handler's dialog, so that reference must still be set here; a
        // missing activity or null is logged.
        handler.dialog.getContext().startActivity(intent);
      } catch (ActivityNotFoundException | NullPointerException ex) {
        timber.log.Timber.e(ex);
      }
    }
    if (dialog != null) {
      dialog.dismiss();
    }
    // Cleared only after the intent has started, because the context above came from it.
    handler.dialog = null;
    handler.eventBus.unregister(handler);
  }
}
