/*
 * Forwards clicks on the more-comments button to the activity, passing the clicked view along.
 */
package com.calbedor.scga;

import android.view.View;

final class ListMoreClickListener implements View.OnClickListener {

	ListMoreClickListener(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View btn) {
		owner.listMoreBtnOnClick(btn);
	}
}
