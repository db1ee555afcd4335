/*
 * Restores the reply bar when the reply box loses focus.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * 回复输入框焦点变化的事件监听器
 */
final class ReplyFocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Holds the screen whose bars, input box and input manager this listener changes.
     */
    final DocumentDetailActivityBack activity;

    ReplyFocusChangeListener(DocumentDetailActivityBack documentDetailActivity) {
        this.activity = documentDetailActivity;
    }
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus restores the button bar and hides the edit bar and keyboard; gaining focus
        // changes nothing.
        if (!hasFocus) {
            activity.bottomButtons.setVisibility(View.VISIBLE);
            activity.replyEditLayout.setVisibility(View.GONE);
            if (activity.mInputMethodManager != null) {
                // The keyboard is hidden with the reply box's own window token.
                activity.mInputMethodManager.hideSoftInputFromWindow(activity.replyEdit.getWindowToken(), 0);
            }
        }
    }
}
