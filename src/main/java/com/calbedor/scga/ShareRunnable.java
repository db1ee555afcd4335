/*
 * Posts the share screen's current text on a worker thread, choosing the target by the activity's
 * platform key, matched ignoring case. For the first two keys, it calls the matching client with
 * the stored access token and sends message 2 to the activity's handler, with arg1 1 for success
 * and 0 for failure. For the third key, it hands off to ShareActivity.shareToQq. Any other key
 * sends nothing.
 */
package com.calbedor.scga;

import android.os.Message;

import a.a.a.a.a_2;
import a.a.a.a.h;
import b.a.c;
import b.b_2;
import b.c_2;

import com.calbedor.weibo.ErrorMessages;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;

import org.json.JSONObject;

final class ShareRunnable implements Runnable {

	final ShareActivity activity;

	ShareRunnable(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	public final void run() {
		if (activity.platform.equalsIgnoreCase("sina")) {
			h weibo = h.a();
			// The client from h.a() is given a new a_2 built from the stored access token before
			// posting.
			weibo.a(new a_2(activity.tokenHolder.getAccessToken(), null));
			// arg1 starts at 0, so an exception after this point is reported as a failure with no
			// reason.
			Message message = activity.handler.obtainMessage(2);
			message.arg1 = 0;
			try {
				String text = activity.contentView.getText().toString();
				String response = weibo.a(activity, text);
				JSONObject reply = new JSONObject(response);
				String error = reply.optString("error");
				String errorCode = reply.optString("error_code");
				// Success requires both error and error_code to be blank in the reply; optString
				// returns an empty string for a missing key.
				if (TextUtils2.isBlank(errorCode)
						&& TextUtils2.isBlank(error)) {
					message.arg1 = 1;
				} else {
					LogUtils.logError("shareActivity", (new StringBuilder(
							"error:")).append(error).append(";error_code:")
							.append(errorCode).toString());
					ErrorMessages errormessages = new ErrorMessages();
					// The message mapped from the error code is preferred; when ErrorMessages
					// returns null, the raw error string is used instead.
					String reason = errormessages.getMessage(errorCode);
					if (reason == null)
						reason = error;
					message.obj = reason;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				LogUtils.logError("WeiboPub", exception.getMessage());
			}
			activity.handler.sendMessage(message);
		} else if (activity.platform.equalsIgnoreCase("wangyi")) {
			c_2 netease = new c_2(b_2.V2);
			netease.a(activity.tokenHolder.getAccessToken());
			Message message1 = activity.handler.obtainMessage(2);
			message1.arg1 = 0;
			try {
				String content = activity.contentView.getText().toString();
				c status = netease.b(content);
				// Here success depends only on a non-null result whose a() is not blank, and no
				// failure reason is attached.
				if (status != null && !TextUtils2.isBlank(status.a()))
					message1.arg1 = 1;
			} catch (Exception ex) {
				ex.printStackTrace();
				LogUtils.logError("WeiboPub2wangyi", ex.getMessage());
			}
			activity.handler.sendMessage(message1);
		} else if (activity.platform.equalsIgnoreCase("qq")) {
			ShareActivity.shareToQq(activity);
		}
	}
}
