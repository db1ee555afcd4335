/*
 * Closes the second comment editor when its view loses focus. It makes commentBottomLayout
 * visible, hides commentEditLayout and dismisses the keyboard through replyEditText's window
 * token; gaining focus does nothing.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailSecondFocusListener implements View.OnFocusChangeListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailSecondFocusListener.
     * 
     * @param act activity
     */
    DetailSecondFocusListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            activity.commentBottomLayout.setVisibility(View.VISIBLE);
            activity.commentEditLayout.setVisibility(View.GONE);
            // The keyboard step is skipped when there is no input method manager.
            if (activity.inputMethodManager != null) {
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.replyEditText.getWindowToken(), 0);
            }
        }
    }
}
