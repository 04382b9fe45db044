package app.view;

import android.app.Dialog;

/**
 * Provides events from a support dialog
 *
 */
public interface SupportDialogListener {

  /**
   * Called when a user taps the call button.
   */
  void onCallRequested();

  /**
   * Called when the user requests the faq through the support call dialog.
   */
  void onFaqRequested(Dialog dialog);

  /**
   * Called when the user requests the mail action.
   */
  void onMailRequested(Dialog dialog);

  /**
   * Called when a user requests the dismiss action.
   *
   * @param dialog The dialog
   */
  void onDismissRequested(Dialog dialog);
}
