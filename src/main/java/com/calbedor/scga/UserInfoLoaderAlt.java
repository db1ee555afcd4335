package com.calbedor.scga;

import android.os.Message;

import com.calbedor.util.TextUtils2;

/**
 * Same steps as UserInfoLoader. The handler receives what 1 after the views are refreshed.
 */
final class UserInfoLoaderAlt implements Runnable {

	final ShareActivity activity;

	UserInfoLoaderAlt(ShareActivity shareactivity) {
		activity = shareactivity;
	}

	public final void run() {
		String s = activity.fetchScreenName();
		if(!TextUtils2.isBlank(s))
			activity.userName = s;
		ShareActivity.refreshLoginViews(activity);
		Message message = activity.handler.obtainMessage(1);
		activity.handler.sendMessage(message);
		return;
	}
}
