/*
 * Cancels editing in the comment panel. The click swaps the editor back for the bottom bar, hides
 * the soft keyboard and then passes -1 to the activity's startRotation.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailCancelListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailCancelListener.
     * 
     * @param act activity
     */
    DetailCancelListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        activity.commentBottomLayout.setVisibility(View.VISIBLE);
        activity.commentEditLayout.setVisibility(View.GONE);
        // The input method manager may be null, so the keyboard is hidden only when one exists.
        if (activity.inputMethodManager != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(
                    activity.commentEditText.getWindowToken(), 0);
        }
        DocumentDetailActivity.startRotation(activity, -1);
    }
}
