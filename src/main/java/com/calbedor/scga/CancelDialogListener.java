/*
 * Negative button of the address-change dialog: dismisses the dialog and finishes the settings
 * screen without starting the reset thread, so the new address is not saved.
 */
package com.calbedor.scga;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final SaveSettingsListener listener;

    CancelDialogListener(SaveSettingsListener saveSettingsListener) {
    	listener = saveSettingsListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    	listener.activity.finish();
    }
}
