/*
 * Callbacks for a dialog being closed or its action being chosen; each one receives that dialog.
 */
package app;

import android.app.Dialog;

public interface DialogListener
{
	void onClose(Dialog dialog);

	void onAction(Dialog dialog);
}
