/*
 * Submits the trimmed text from commentEditText through the activity's submitComment. It then
 * empties the field, shows commentBottomLayout again and hides the keyboard using replyEditText's
 * window token.
 */
package com.calbedor.scga;

import android.view.View;

import com.calbedor.util.TextUtils2;

final class DetailSecondSubmitListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailSecondSubmitListener.
     * 
     * @param act activity
     */
    DetailSecondSubmitListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        final String commentText = activity.commentEditText
                .getText().toString().trim();
        // Text that is blank after trimming, such as "  ", sends nothing and leaves the editor
        // open with its text.
        if (!TextUtils2.isBlank(commentText)) {
            DocumentDetailActivity.submitComment(activity, commentText);
            activity.commentEditText.setText("");
            activity.commentBottomLayout.setVisibility(View.VISIBLE);
            activity.commentEditLayout.setVisibility(View.GONE);
            if (activity.inputMethodManager != null) {
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.replyEditText.getWindowToken(), 0);
            }
        }
    }
}
