/*
 * Click handler that closes the web document activity by calling finish; it holds only that
 * activity and keeps no state of its own.
 */
package com.calbedor.scga;

import android.view.View;

final class DocWebBackListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocWebViewActivity activity;

    /**
     * Constructor of DocWebBackListener.
     * 
     * @param act activity
     */
    DocWebBackListener(final DocWebViewActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
