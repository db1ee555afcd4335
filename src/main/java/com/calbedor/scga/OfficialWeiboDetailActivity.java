/*
 * Sets official_weibo_detail_layout as its content view and does nothing else.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.os.Bundle;

public class OfficialWeiboDetailActivity extends Activity {

	private String tag = "OfficialWeiboDetailActivity";

	private boolean loaded = false;
	private boolean pending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.official_weibo_detail_layout);
	}

}
