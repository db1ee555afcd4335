package com.calbedor.scga;

import android.view.View;

/**
 * Opens the comment panel in place of the article.
 */
final class CommentClickListener implements View.OnClickListener {

	CommentClickListener(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		// Fetches the first comment page off the UI thread unless commentsLoaded is already set.
		if (!owner.commentsLoaded) {
			Thread thread = new Thread(new CommentLoader(this));
			thread.start();
		}
		owner.commentPanel.setVisibility(View.VISIBLE);
		owner.articleLayout.setVisibility(View.GONE);
		if (owner.inputMethodManager != null) {
			owner.inputMethodManager.hideSoftInputFromWindow(owner.tokenView.getWindowToken(), 0);
		}
		owner.switchViewMode(0);
	}
}
