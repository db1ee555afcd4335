/*
 * Finishes the single-list screen when the attached view is clicked, with no other cleanup.
 */
package com.calbedor.scga;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final SingleListActivity activity;

	CloseClickListener(SingleListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
