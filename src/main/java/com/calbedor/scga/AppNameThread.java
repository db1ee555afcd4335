/*
 * Looks up the display name for the activity's channel on a background thread, falling back to the
 * configured "appname" value when the channel has no name or no data. It sends the name to the
 * activity's handler as message 3 and then starts the document load.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.util.TextUtils2;

final class AppNameThread extends Thread {

	AppNameThread(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void run() {
		ChannelManager channelManager = new ChannelManager(
				owner.getApplicationContext());
		try {
			String appname = null;
			ChannelData data = channelManager.getChannel(owner.channelId);
			if (data != null) {
				appname = data.getName();
			}
			// A missing channel leaves appname null, so the blank check also covers that case.
			if (TextUtils2.isBlank(appname))
				appname = CsConfigLoader.getValue(owner.getApplicationContext(),
						"appname");
			Message msg = Message.obtain(owner.handler);
			msg.what = 3;
			msg.obj = appname;
			owner.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs outside the try, so the document load starts even when the name lookup throws,
		// and it runs on this background thread.
		owner.loadDocument(false);
	}
}
