/*
 * Untitled dialog that shows the qr_info_alert layout and closes when its primary-styled close
 * button is pressed. All setup happens in onCreate, which Dialog runs the first time the dialog is
 * shown.
 */
package app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.panelview.PanelWidgetButton;
import app.panelview.PanelWidgetButton.DisplayMode;

import com.wamo.app.R;

/**
 * QrInfoDialog shows the QR info alert.
 */
public final class QrInfoDialog extends Dialog {

  /**
   * Create a new QR info dialog.
   *
   * @param activity The caller activity
   */
  public QrInfoDialog(final Activity activity) {
    super(activity);
  }

  private void onDismissed(final DialogInterface dialogInterface) {
    dismiss();
  }

  private void onCloseClicked(final View unused) {
    dismiss();
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, since Android rejects window feature requests once content
    // has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.qr_info_alert);
    final PanelWidgetButton button = findViewById(R.id.button_close);
    button.applyMode(DisplayMode.PRIMARY);
    // The method reference adapts onCloseClicked to View.OnClickListener, and the clicked view is
    // ignored.
    button.setOnClickListener(this::onCloseClicked);
    setOnDismissListener(this::onDismissed);
  }
}
