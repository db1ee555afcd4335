/*
 * Shows the same two-item share chooser as DetailShareClickListener. Here the choice goes to
 * ShareOpenDialogListener, which takes the title from docTitle rather than from the title view.
 */
package com.calbedor.scga;

import android.app.AlertDialog;
import android.view.View;

final class DetailShareOpenListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailShareOpenListener.
     * 
     * @param act activity
     */
    DetailShareOpenListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        // Index 0 is the first string and index 1 the second; the dialog listener relies on this
        // order.
        final String[] sharePlatforms = new String[] {
            activity.getResources().getString(R.string.share_to_sina),
            activity.getResources().getString(R.string.share_to_qq)
        };
        new AlertDialog.Builder(activity).
        setTitle("分享").setItems(sharePlatforms,
                new ShareOpenDialogListener(this)).show();
    }
}
