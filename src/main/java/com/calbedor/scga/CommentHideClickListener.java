/*
 * Closes the comment input and flips the page back: it restores the buttons, hides the keyboard
 * and starts the flip animation with -1.
 */
package com.calbedor.scga;

import android.view.View;

final class CommentHideClickListener implements View.OnClickListener {

	CommentHideClickListener(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		// Bars are swapped before the flip starts, so the input is already closed when the
		// animation runs.
		owner.commentBottomButtons.setVisibility(View.VISIBLE);
		owner.commentEditLayout.setVisibility(View.GONE);
		if (owner.mInputMethodManager != null) {
			owner.mInputMethodManager.hideSoftInputFromWindow(owner.commentEdit.getWindowToken(), 0);
		}
		// A negative side is what ImageSwitchRunnable reads as "show the original page".
		owner.startFlipAnimation(-1);
	}
}
