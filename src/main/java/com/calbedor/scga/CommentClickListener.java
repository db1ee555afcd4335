/*
 * Handles a tap on the comments control. It starts the first comment-page fetch if comments are
 * not loaded yet, shows the bottom buttons, hides the reply editor and keyboard, and flips to view
 * 0.
 */
package com.calbedor.scga;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {

	CommentClickListener(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		// Fetches the first comment page off the UI thread unless they are already loaded.
		if (!owner.commentsLoaded) {
			Thread thread = new Thread(new CommentLoader(this));
			thread.start();
		}
		owner.bottomButtons.setVisibility(View.VISIBLE);
		owner.replyEditLayout.setVisibility(View.GONE);
		if (owner.mInputMethodManager != null) {
			// The input method manager may be absent, so the keyboard is hidden only when it
			// exists.
			owner.mInputMethodManager.hideSoftInputFromWindow(owner.replyEdit.getWindowToken(), 0);
		}
		owner.startFlipAnimation(0);
	}
}
