/*
 * Repeats UserInfoLoader's steps: fetch the screen name, keep userName when it is blank, call
 * refreshLoginViews, then send message 1 to redraw the account views.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.util.TextUtils2;

final class UserInfoLoaderAlt implements Runnable {

	final ShareActivity activity;

	UserInfoLoaderAlt(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	public final void run() {
		String screenName = activity.fetchScreenName();
		if(!TextUtils2.isBlank(screenName))
			activity.userName = screenName;
		ShareActivity.refreshLoginViews(activity);
		Message message = activity.handler.obtainMessage(1);
		activity.handler.sendMessage(message);
	}
}
