package com.calbedor.scga;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final SaveSettingsListener listener;
	ConfirmDialogListener(SaveSettingsListener savesettingslistener) {
		listener = savesettingslistener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	// The dialog is shown before the thread starts. ClearDataHandler dismisses it when the
    	// reset ends.
    	listener.activity.progressDialog.show();
        (new ResetWcmThread(listener.activity, (byte)0)).start();
    }
}
