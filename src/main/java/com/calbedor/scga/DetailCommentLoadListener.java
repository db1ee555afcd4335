/*
 * Handles the load-comments click. It starts a background DetailLoadRunnable unless loadedMore is
 * already set, closes the reply editor and keyboard, and rotates to panel 0.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailCommentLoadListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailCommentLoadListener.
     * 
     * @param act activity
     */
    DetailCommentLoadListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        // loadedMore only turns true after the worker has posted its result, so until then each
        // click starts a new fetch thread.
        if (!activity.loadedMore) {
            final Thread t = new Thread(new DetailLoadRunnable(this));
            t.start();
        }
        activity.bottomButtonLayout.setVisibility(View.VISIBLE);
        activity.replyEditLayout.setVisibility(View.GONE);
        if (activity.inputMethodManager != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(
                    activity.replyEditText.getWindowToken(), 0);
        }
        //set panel index 0
        DocumentDetailActivity.startRotation(activity, 0);
    }
}
