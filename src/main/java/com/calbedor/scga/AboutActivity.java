/*
 * Shows the app's version in a text view and closes through a separate click listener.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// Stays empty if the package lookup fails, so the label then reads only the prefix.
		String version = "";
		try {
			// Flag 0 asks for the basic package info only, which already includes versionName.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
		findViewById(R.id.about_close).setOnClickListener(new AboutCloseListener(this));
	}
}
