package com.calbedor.scga;

import android.view.View;

/**
 * 评论按钮点击事件监听器
 */
final class CommentOpenClickListener implements View.OnClickListener{
    final  DocumentDetailActivityBack activity;

    CommentOpenClickListener(DocumentDetailActivityBack documentDetailActivity) {
        activity = documentDetailActivity;
    }

    /**
     * Same pattern as the reply bar: focus the comment field, show the keyboard if an input manager
     * exists, and swap the bottom bar for the edit bar.
     */
    @Override
    public final void onClick(View v) {
        activity.commentEdit.requestFocus();
        if (activity.mInputMethodManager != null) {
            activity.mInputMethodManager.showSoftInput(activity.commentEdit, 0);
        }
        activity.commentBottomButtons.setVisibility(View.GONE);
        activity.commentEditLayout.setVisibility(View.VISIBLE);
    }

}
