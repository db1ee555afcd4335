/*
 * Gives input focus to the view that was clicked.
 */
package com.calbedor.scga;

import android.view.View;

final class FocusClickListener implements View.OnClickListener {

	FocusClickListener(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		view.requestFocus();
	}
}
