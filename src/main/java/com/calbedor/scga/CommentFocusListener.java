/*
 * When the comment box loses focus, puts the comment button bar back and hides the edit bar. The
 * keyboard is hidden only if an input manager exists.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * When the comment input loses focus, shows the comment bar again and hides the keyboard.
 */
final class CommentFocusListener implements View.OnFocusChangeListener {

	CommentFocusListener(DocumentDetailActivityBack documentDetailActivityBack) {
		// The owner's views are reached through its fields whenever an event fires.
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus changes nothing; only losing it restores the bars.
		if (!hasFocus) {
			owner.commentBottomButtons.setVisibility(View.VISIBLE);
			owner.commentEditLayout.setVisibility(View.GONE);
			// The manager may be null; in that case only the visibility changes are made.
			if (owner.mInputMethodManager != null) {
				owner.mInputMethodManager.hideSoftInputFromWindow(owner.replyEdit.getWindowToken(), 0);
			}
		}
	}
}
