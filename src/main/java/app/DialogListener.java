package app;

import android.app.Dialog;

public interface DialogListener
{
	void onDialogShow(Dialog dialog);

	void onDialogDismiss(Dialog dialog);
}
