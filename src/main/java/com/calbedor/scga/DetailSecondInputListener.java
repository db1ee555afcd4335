/*
 * Opens the second comment editor: commentEditText takes focus, the soft keyboard is requested
 * when an input method manager exists, and commentBottomLayout gives way to commentEditLayout.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailSecondInputListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailSecondInputListener.
     * 
     * @param act activity
     */
    DetailSecondInputListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        // Focus comes first because showSoftInput works on the focused view.
        activity.commentEditText.requestFocus();
        if (activity.inputMethodManager != null) {
            activity.inputMethodManager.
            showSoftInput(activity.commentEditText, 0);
        }
        activity.commentBottomLayout.setVisibility(View.GONE);
        activity.commentEditLayout.setVisibility(View.VISIBLE);
    }
}
