/*
 * Click handler that only moves input focus to the clicked view, which makes Android deliver
 * focus-change events to the view that loses focus.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailFocusListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailFocusListener.
     * 
     * @param act activity
     */
    DetailFocusListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        v.requestFocus();
    }
}
