/*
 * Opens the reply input: it focuses the box, shows the keyboard, and swaps the bottom bars.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * 回复按钮点击事件监听器
 */
final class ReplyOpenClickListener implements View.OnClickListener {

    /**
     * Holds the screen whose views are read on every click.
     */
    final DocumentDetailActivityBack activity;

    ReplyOpenClickListener(DocumentDetailActivityBack documentDetailActivity){
        this.activity = documentDetailActivity;
    }

    /**
     * Focus comes first, then the keyboard, which is shown only if an input manager exists. The
     * button bar is swapped for the edit bar, and ReplyFocusChangeListener reverses this when
     * focus is lost.
     */
    @Override
    public final void onClick(View v) {
        activity.replyEdit.requestFocus();
        if (activity.mInputMethodManager != null) {
            // Flag 0 passes no extra options to showSoftInput.
            activity.mInputMethodManager.showSoftInput(activity.replyEdit, 0);
        }
        activity.bottomButtons.setVisibility(View.GONE);
        activity.replyEditLayout.setVisibility(View.VISIBLE);
    }
}
