package com.calbedor.scga;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final SaveSettingsListener listener;

    CancelDialogListener(SaveSettingsListener savesettingslistener) {
    	listener = savesettingslistener;
    }

    /**
     * Cancelling also closes settings, so the edited address is dropped.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    	listener.activity.finish();
    }
}
