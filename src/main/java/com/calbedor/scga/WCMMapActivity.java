/*
 * Tabbed map screen for one channel. onCreate reads the channel id from the launching intent,
 * titles the header with the channel name, and turns the logo into a return button wired to
 * WcmMapCloseListener. It then creates a WcmMapHandler, starts a WcmMapLoadRunnable thread, and
 * registers with ActivityManager. createTabIndicator builds a text-only tab label from the
 * inflater set in onCreate.
 */
package com.calbedor.scga;

import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.view.CMyTextView;

public class WCMMapActivity extends TabActivity {
	Handler handler = null;
	LayoutInflater inflater = null;
	int channelId = 0;
	private ChannelData channel;

	static View createTabIndicator(WCMMapActivity activity, String title) {
		View view = activity.inflater.inflate(R.layout.text_bottom_tab, null);
		((TextView) view.findViewById(R.id.tab_title)).setText(title);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.map_layout);
		this.inflater = LayoutInflater.from(WCMMapActivity.this);

		// getExtras() is null without extras, so the launching intent must carry "ChannelId"; a
		// missing key reads as 0.
		channelId = getIntent().getExtras().getInt("ChannelId");

		ChannelManager channelManager = new ChannelManager(
				getApplicationContext());
		try {

			channel = channelManager.getChannel(channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.header);
		CMyTextView headerTitle = (CMyTextView) findViewById(R.id.header_title);
		int attrValue = headerTitle.getAttrValue();
		headerTitle.setText(CMyTextView
				.truncate(channel.getName(), attrValue));
		ImageView headview = (ImageView) findViewById(R.id.logo);
		headview.setImageResource(R.drawable.return_btn_press);
		headview.setOnClickListener(new WcmMapCloseListener(
				WCMMapActivity.this));

		// The handler exists before the loader thread starts, so the thread can reach it through
		// the activity.
		this.handler = new WcmMapHandler(WCMMapActivity.this);

		Thread thread = new Thread(new WcmMapLoadRunnable(WCMMapActivity.this));
		thread.start();
		// support close app
		ActivityManager.getInstance().addActivity(WCMMapActivity.this);
	}

}
