/*
 * Dialog button handler that dismisses the dialog first and then starts the owning UpdateManager's
 * download.
 */
package com.calbedor.util;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    ConfirmDialogListener(UpdateManager manager) {
        this.owner = manager;
    }
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.download();
    }
}
