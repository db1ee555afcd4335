/*
 * Closes the reply editor when its view loses focus. It shows the bottom button bar again, hides
 * the reply edit layout and dismisses the soft keyboard through replyEditText's window token.
 * Gaining focus changes nothing, and the keyboard step is skipped when there is no input method
 * manager.
 */
package com.calbedor.scga;

import android.view.View;

final class DetailCommentFocusListener implements View.OnFocusChangeListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailCommentFocusListener.
     * 
     * @param act activity
     */
    DetailCommentFocusListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            activity.bottomButtonLayout.setVisibility(View.VISIBLE);
            activity.replyEditLayout.setVisibility(View.GONE);
            if (activity.inputMethodManager != null) {
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.replyEditText.getWindowToken(), 0);
            }
        }
    }
}
