/*
 * Handles taps on rows of the comment list. It reaches the activity through the handler's own
 * owner reference.
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a comment row moves focus to commentContainer.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

	ItemClickListener(DetailHandler detailHandler) {
		owner = detailHandler;
	}

	final DetailHandler owner;

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		owner.owner.commentContainer.requestFocus();
	}
}
