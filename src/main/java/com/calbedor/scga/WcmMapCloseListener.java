/*
 * Close-button handler that finishes the WCMMapActivity it was built with.
 */
package com.calbedor.scga;

import android.view.View;

/*
 * 默认的关闭事件监听器
 */
final class WcmMapCloseListener implements View.OnClickListener {

	/**
	 * Wcm Map Activity
	 */
	final WCMMapActivity wcmMapActivity;

	WcmMapCloseListener(WCMMapActivity activity) {
		this.wcmMapActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		wcmMapActivity.finish();
	}
}
