package com.calbedor.scga;

import android.view.View;

final class SearchHideClickListener implements View.OnClickListener {

	SearchHideClickListener(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		owner.commentBar.setVisibility(View.VISIBLE);
		owner.commentInputBar.setVisibility(View.GONE);
		if (owner.inputMethodManager != null) {
			owner.inputMethodManager.hideSoftInputFromWindow(owner.commentEdit.getWindowToken(), 0);
		}
		owner.switchViewMode(-1);
	}
}
