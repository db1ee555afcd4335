/*
 * Dialog button handler that only dismisses the dialog; the UpdateManager it is given is stored
 * but never used here.
 */
package com.calbedor.util;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    DismissDialogListener(UpdateManager manager) {
        this.owner = manager;
    }
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
