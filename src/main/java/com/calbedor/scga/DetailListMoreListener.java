/*
 * Forwards each click to the activity's listMoreBtnOnClick along with the clicked view, so the
 * button's behaviour lives in the activity, not here.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailListMoreListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailListMoreListener.
     * 
     * @param act activity
     */
    DetailListMoreListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        activity.listMoreBtnOnClick(v);
    }
}
