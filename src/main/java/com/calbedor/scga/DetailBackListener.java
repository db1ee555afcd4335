/*
 * Click handler that closes the detail activity by calling finish on it; it holds only a reference
 * to that activity and keeps no state of its own.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailBackListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailBackListener.
     * 
     * @param act activity
     */
    DetailBackListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
