/*
 * Positive button of the address-change dialog: shows the settings screen's progress dialog, then
 * starts a ResetWcmThread to save the address and clear data off the UI thread.
 */
package com.calbedor.scga;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final SaveSettingsListener listener;
	ConfirmDialogListener(SaveSettingsListener saveSettingsListener) {
		listener = saveSettingsListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	listener.activity.progressDialog.show();
        (new ResetWcmThread(listener.activity)).start();
    }
}
