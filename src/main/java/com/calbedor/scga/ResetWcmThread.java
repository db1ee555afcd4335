/*
 * Worker started after the user confirms an address change. After a one-second pause, it saves the
 * trimmed address under "wcmaddress" in "wcmsettings" and clears local data. It also clears the
 * kind-2 document cache and all push preferences, then signals the activity's handler with message
 * 0.
 */
package com.calbedor.scga;

import android.content.Context;

import com.calbedor.channel.DocumentStore;

final class ResetWcmThread extends Thread {
	final SettingActivity activity;

	ResetWcmThread(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	public final void run() {
		try {
			// An interrupt only shortens the pause; the reset still runs.
			Thread.sleep(1000L);
		} catch (InterruptedException interruptedexception) {
		}
		Context context = activity.getApplicationContext();
		String address = activity.addressEdit.getText().toString().trim();
		android.content.SharedPreferences.Editor editor = context
				.getSharedPreferences("wcmsettings", Context.MODE_PRIVATE).edit();
		editor.putString("wcmaddress", address);
		editor.commit();
		SettingActivity.clearLocalData(activity);
		DocumentStore documentstore = new DocumentStore(activity);
		documentstore.clearCache(2);
		// Clearing "push" also drops the stored timestamp, so a recent timestamp can trigger a
		// push notification again.
		activity.getSharedPreferences("push", Context.MODE_PRIVATE).edit().clear().commit();
		activity.handler.sendEmptyMessage(0);
	}
}
