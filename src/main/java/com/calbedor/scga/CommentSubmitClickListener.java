/*
 * Handles the submit button of the comment bar.
 */
package com.calbedor.scga;

import android.view.View;

import com.calbedor.util.TextUtils2;

/**
 * Submit button of the comment input bar. It sends the trimmed text, then clears and hides the
 * input.
 */
final class CommentSubmitClickListener implements View.OnClickListener {

	CommentSubmitClickListener(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		// The text is trimmed before the blank check, so spaces alone count as blank.
		String content = owner.commentEdit.getText().toString().trim();
		// Blank or whitespace-only input does nothing, and the input bar stays open.
		if (!TextUtils2.isBlank(content)) {
			// Sent before the field is cleared; content is a copy held in a local variable.
			owner.sendComment(content);
			owner.commentEdit.setText("");
			owner.commentBottomButtons.setVisibility(View.VISIBLE);
			owner.commentEditLayout.setVisibility(View.GONE);
			// Without an input manager the keyboard is left as it is, but the bars still swap.
			if (owner.mInputMethodManager != null) {
				owner.mInputMethodManager.hideSoftInputFromWindow(owner.replyEdit.getWindowToken(), 0);
			}
		}
	}
}
