/*
 * Opens the reply editor: replyEditText takes focus, the soft keyboard is requested when an input
 * method manager exists, and the bottom button bar gives way to the editor layout.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailCommentShowListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailCommentShowListener.
     * 
     * @param act activity
     */
    DetailCommentShowListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        // Focus is requested first because showSoftInput acts on the focused view.
        activity.replyEditText.requestFocus();
        if (activity.inputMethodManager != null) {
            activity.inputMethodManager.
            showSoftInput(activity.replyEditText, 0);
        }
        activity.bottomButtonLayout.setVisibility(View.GONE);
        activity.replyEditLayout.setVisibility(View.VISIBLE);
    }
}
