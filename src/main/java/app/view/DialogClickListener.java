/*
 * Callback contract that hands the clicked Dialog to its implementer.
 */
package app.view;

import android.app.Dialog;

public interface DialogClickListener {

  void onClick(Dialog dialog);
}
