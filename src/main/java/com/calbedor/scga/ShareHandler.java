/*
 * Applies background results to the share screen on the handler's thread. Message 0 carries
 * composed share text from ShareMessageThread. Message 1 refreshes the account name and login icon
 * after user info loads. Message 2 carries ShareRunnable's outcome, and an arg1 above zero means
 * success.
 */
package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calbedor.util.TextUtils2;

final class ShareHandler extends Handler {
	final ShareActivity activity;

	ShareHandler(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			String text = (String) message.obj;
			if (!TextUtils2.isBlank(text))
				activity.contentView.setText(text);
			// Dismisses the dialog shown while composing and relabels it for the posting step that
			// ShareClickListener shows later.
			if (activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			activity.progressDialog.setMessage("\u5206\u4eab\u4e2d...");
			//$FALL-THROUGH$
		default:
			break;
		
		case 1:
			activity.accountView.setText(activity.userName);
			if (activity.bound) {
				activity.loginView
						.setImageResource(R.drawable.logout);
				
			} else {
				activity.loginView
						.setImageResource(R.drawable.login);
			}
			break;
		case 2:
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			// A null or blank obj leaves the plain failure message; otherwise the reason is
			// appended after a fixed separator.
			if (message.arg1 > 0) {
				Toast.makeText(activity.appContext,
						"\u5fae\u535a\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
				// A successful post finishes the share screen.
				activity.finish();
			} else {
				String reason = message.obj != null ? message.obj.toString() : "";
				String toastText = !TextUtils2.isBlank(reason) ? (new StringBuilder(
						String.valueOf("\u5fae\u535a\u5206\u4eab\u5931\u8d25")))
						.append(",\u539f\u56e0\uff1a").append(reason).toString()
						: "\u5fae\u535a\u5206\u4eab\u5931\u8d25";
				Toast.makeText(activity.appContext, toastText, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
    }
}
