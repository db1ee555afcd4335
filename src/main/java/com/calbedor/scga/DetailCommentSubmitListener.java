/*
 * Sends the trimmed reply text through the activity's submitComment, then clears the field,
 * restores the bottom button bar, hides the reply editor and dismisses the keyboard.
 */
package com.calbedor.scga;

import android.view.View;

import com.calbedor.util.TextUtils2;

final class DetailCommentSubmitListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailCommentSubmitListener.
     * 
     * @param act activity
     */
    DetailCommentSubmitListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        final String commentText = activity.replyEditText.
        getText().toString().trim();
        // Text that is blank after trimming, such as "   ", is ignored entirely: nothing is sent,
        // and the editor stays open with its content.
        if (!TextUtils2.isBlank(commentText)) {
            DocumentDetailActivity.submitComment(activity, commentText);
            activity.replyEditText.setText("");
            activity.bottomButtonLayout.setVisibility(View.VISIBLE);
            activity.replyEditLayout.setVisibility(View.GONE);
            if (activity.inputMethodManager != null) {
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.replyEditText.getWindowToken(), 0);
            }
        }
    }
}
