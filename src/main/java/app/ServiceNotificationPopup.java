/*
 * Builds a title-less dialog from a ServiceNotification. It fills in the text, loads the image
 * with Glide when a URL is given, and shows the action button only when there is a destination
 * URL. Clicks and cancels go to the DialogListener, which receives the dialog itself.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ServiceNotification;
import app.panelview.PanelWidgetButton;

import com.bumptech.glide.Glide;
import com.wamo.app.R;

/**
 * Shows a service notification of the operator (title, text, optional image) with a "read more" action and a
 * close button, both reported to the listener (see app.global.ServiceNotificationActionListener).
 */
public final class ServiceNotificationPopup extends Dialog {

  private final ServiceNotification notification;
  private final DialogListener listener;

  public ServiceNotificationPopup(final Activity activity, final ServiceNotification notification, final DialogListener listener) {
    super(activity);
    this.notification = notification;
    this.listener = listener;
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.service_notification_popup);

    final TextView title = findViewById(R.id.service_notification_title);
    final TextView message = findViewById(R.id.service_notification_message);
    final ImageView image = findViewById(R.id.service_notification_image);
    final PanelWidgetButton buttonAction = findViewById(R.id.service_notification_button_action);
    final PanelWidgetButton buttonClose = findViewById(R.id.service_notification_button_close);

    title.setText(notification.getTitle());
    message.setText(notification.getMessage());

    // An empty or null image URL hides the image view instead of loading nothing.
    if (TextUtils.isEmpty(notification.getImageUrl())) {
      image.setVisibility(View.GONE);
    } else {
      Glide.with(getContext()).load(notification.getImageUrl()).into(image);
    }

    // Without a destination URL the action button is gone, leaving only the close button.
    if (TextUtils.isEmpty(notification.getDestinationUrl())) {
      buttonAction.setVisibility(View.GONE);
    } else {
      buttonAction.applyMode(PanelWidgetButton.DisplayMode.PRIMARY);
      buttonAction.setOnClickListener(this::onActionClicked);
    }

    buttonClose.applyMode(PanelWidgetButton.DisplayMode.TRANSPARENT);
    buttonClose.setOnClickListener(this::onCloseClicked);
    // A back press or a touch outside cancels the dialog, and that is reported as onClose, so the
    // listener sees the same as for the close button. The buttons do not dismiss the dialog
    // themselves; that is left to the listener.
    setOnCancelListener(dialog -> listener.onClose(this));
  }

  private void onActionClicked(final View unused) {
    listener.onAction(this);
  }

  private void onCloseClicked(final View unused) {
    listener.onClose(this);
  }
}
