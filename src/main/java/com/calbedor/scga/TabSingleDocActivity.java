/*
 * Tabbed screen that shows a channel's static document. onCreate reads the channel id from the
 * launching intent, titles the header with the channel name, and turns the logo into a return
 * button. It then creates a TabDocHandler, starts a TabDocLoadRunnable thread, and registers the
 * screen with ActivityManager.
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

/**
 * show the static doc
 * 
 */
public class TabSingleDocActivity extends TabActivity {


    Handler handler = null;
    LayoutInflater inflater = null;
    int channelId = 0;
    private ChannelData channel;

    /**
     * Builds a text-only tab label. It reads the inflater field, so it needs onCreate to have set
     * that field first.
     */
    static View createTabIndicator(TabSingleDocActivity activity, String title) {
        View view = activity.inflater.inflate(R.layout.text_bottom_tab, null);
        ((TextView) view.findViewById(R.id.tab_title)).setText(title);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tabsingledoc_layout);
        this.inflater = LayoutInflater.from(TabSingleDocActivity.this);

		// getExtras() is null when the intent has no extras, so callers must pass "ChannelId".
		channelId = getIntent().getExtras().getInt("ChannelId");

		ChannelManager channelManager = new ChannelManager(getApplicationContext());
		try {

			channel = channelManager.getChannel(channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
        findViewById(R.id.header);
        CMyTextView headerTitle = (CMyTextView) findViewById(R.id.header_title);
        int attrValue = headerTitle.getAttrValue();
        headerTitle.setText(CMyTextView.truncate(channel.getName(), attrValue));
        ImageView headview = (ImageView) findViewById(R.id.logo);
        headview.setImageResource(R.drawable.return_btn_press);
        headview.setOnClickListener(new TabCloseListener(TabSingleDocActivity.this));

        // The handler is assigned before the loader thread starts, so the thread finds it already
        // in place through the activity.
        this.handler = new TabDocHandler(TabSingleDocActivity.this);

        Thread thread = new Thread(new TabDocLoadRunnable(TabSingleDocActivity.this));
        thread.start();
        // support close app
        ActivityManager.getInstance().addActivity(this);

    }

}
