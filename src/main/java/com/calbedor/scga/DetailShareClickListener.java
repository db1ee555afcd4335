/*
 * Shows a share chooser for the document. Two platform names from string resources become the
 * dialog items, and the user's choice is handled by ShareDialogListener, which reads this
 * listener's activity.
 */
package com.calbedor.scga;

import android.app.AlertDialog;
import android.view.View;

/**
 * The listener used to share the article.
 *
 */
final class DetailShareClickListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailShareClickListener.
     *
     * @param act activity
     */
    DetailShareClickListener(final DocumentDetailActivity  act) {
        super();
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        // Item order matters, because ShareDialogListener maps index 0 and index 1 to these two
        // entries in this order.
        final String[] sharePlatforms = new String[] {
            activity.getResources().getString(R.string.share_to_sina),
            activity.getResources().getString(R.string.share_to_qq)
        };
        new AlertDialog.Builder(activity).setTitle("分享")
        .setItems(sharePlatforms, new ShareDialogListener(this)).show();
    }
}
