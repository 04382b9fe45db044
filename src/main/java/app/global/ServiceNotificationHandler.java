/*
 * Shows the first service notification from an EventBus response as a popup, or stops listening
 * when there is nothing to show. The handler registers itself on construction and receives the
 * response on the main thread.
 */
package app.global;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.AppHelper;
import app.ServiceNotificationPopup;
import app.communication.events.ServiceNotificationsResponse;
import app.di.AppModule;
import app.model.ServiceNotification;
import app.tracking.TrackingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ServiceNotificationHandler {
  protected AppHelper activityProvider;
  protected EventBus eventBus;
  protected TrackingManager tracker;

  /**
   * Holds the popup most recently shown by this handler.
   */
  Dialog dialog;


  public ServiceNotificationHandler() {
    // Injection must come first because it sets eventBus, which the next line uses.
    AppModule.getAppComponent().inject(this);
    eventBus.register(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onServiceNotificationResponse(
      ServiceNotificationsResponse serviceNotificationsResponse) {
    Activity activity = activityProvider.getActivity();
    // A missing activity and an empty list both lead to the unregister branch.
    if (activity != null && serviceNotificationsResponse.serviceNotifications.size() > 0) {
      // Only the first notification is shown; any further entries are ignored.
      ServiceNotification notification = serviceNotificationsResponse.serviceNotifications.get(0);
      dialog =
          new ServiceNotificationPopup(
              activity, notification, new ServiceNotificationActionListener(this, notification));
      dialog.show();
      // getWindow can return null, so layout changes are guarded; when present, the popup is
      // pinned to the bottom, full width, with a transparent background.
      Window window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
    } else {
      // nothing to show: this handler's answer is handled (a popup's handler unregisters when the popup closes)
      eventBus.unregister(this);
    }
  }
}
