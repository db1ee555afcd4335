/*
 * Sends a reply from the reply box through the screen's sendComment, then closes the input.
 */
package com.calbedor.scga;

import android.view.View;

import com.calbedor.util.TextUtils2;

/**
 * 回复提交事件监听
 */
final class ReplySubmitClickListener implements View.OnClickListener {

    /**
     * Holds the screen that owns the reply box and the sendComment method.
     */
    final DocumentDetailActivityBack activity;

    ReplySubmitClickListener(DocumentDetailActivityBack documentDetailActivity){
        activity = documentDetailActivity;
    }

    @Override
    public final  void onClick(View v) {
        // The text is trimmed. Blank input does nothing and leaves the edit bar open. After sending
        // the field is cleared, and the bars and keyboard return to their closed state.
        String content = activity.replyEdit.getText().toString()
                .trim();
        if (!TextUtils2.isBlank(content)) {
            // The text is passed as a trimmed copy, so clearing the box afterwards does not change
            // what is sent.
            activity.sendComment(content);
            activity.replyEdit.setText("");
            activity.bottomButtons.setVisibility(View.VISIBLE);
            activity.replyEditLayout.setVisibility(View.GONE);
            if (activity.mInputMethodManager != null) {
                activity.mInputMethodManager.hideSoftInputFromWindow(activity.replyEdit.getWindowToken(), 0);
            }
        }
    }
}
