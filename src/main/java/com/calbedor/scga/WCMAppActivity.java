/*
 * Main tabbed screen. It titles the header with the configured "appname", falling back to the
 * app_name string when that is blank or cannot be read. It then sets the inflater and a
 * WcmTabHandler, starts a WcmTabLoadRunnable thread, checks for an update, and registers with
 * ActivityManager. The two indicator builders inflate a bottom tab with an icon taken from a
 * resource or from a file path. The options menu routes settings, cache clearing, about, sharing
 * by SMS and exit.
 */
package com.calbedor.scga;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FileUtils;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;
import com.calbedor.util.UpdateManager;
import com.calbedor.view.CMyTextView;

@SuppressWarnings("deprecation")
public class WCMAppActivity extends TabActivity {

	Handler handler = null;
	LayoutInflater inflater = null;

	static View createTabIndicator(WCMAppActivity activity, String title, int iconResId) {
		View view = activity.inflater.inflate(R.layout.bottom_tab_indicator, null);
		ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
		TextView titleView = (TextView) view.findViewById(R.id.tab_title);
		icon.setImageResource(iconResId);
		titleView.setText(title);
		return view;
	}

	/**
	 * The icon is set only when the file exists; otherwise the layout's own icon stays.
	 */
	static View createTabIndicatorFromFile(WCMAppActivity activity, String title, String iconPath) {
		View view = activity.inflater.inflate(R.layout.bottom_tab_indicator, null);
		ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
		TextView titleView = (TextView) view.findViewById(R.id.tab_title);
		if (FileUtils.exists(iconPath)) {
			icon.setImageURI(Uri.parse(iconPath));
		}
		titleView.setText(title);
		return view;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);

		CMyTextView headerTitle = (CMyTextView) findViewById(R.id.header_title);
		String appName = null;
		try {
			appName = CsConfigLoader.getValue(this.getApplicationContext(),
					"appname");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A blank value, or one left null by a failed read, falls back to the app_name string.
		appName = TextUtils2.isBlank(appName) ? getResources().getString(
				R.string.app_name) : appName;
		headerTitle.setText(CMyTextView.truncate(appName,
				headerTitle.getAttrValue()));
		// The inflater is assigned before the loader thread starts, because the indicator builders
		// read it.
		inflater = LayoutInflater.from(WCMAppActivity.this);

		this.handler = new WcmTabHandler(WCMAppActivity.this);

		Thread thread = new Thread(new WcmTabLoadRunnable(WCMAppActivity.this));
		thread.start();

		// check for update
		UpdateManager mUpdateManager = new UpdateManager(this);
		mUpdateManager.checkForUpdate();
		// support close app
		ActivityManager.getInstance().addActivity(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Action when the user click the menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled items return true; unknown ids get the superclass result instead.
		boolean ret = true;
		LogUtils.logInfo("WCMAppActivity", " Menu item Id:" + item.getItemId());
		switch (item.getItemId()) {
		case R.id.setting: // setting
			AppUtils.openSettingsActivity(this);
			break;
		case R.id.cleal_cache: // clear cache
			AppUtils.showClearCacheDialog(this);
			break;
		case R.id.about: // about
			AppUtils.openAboutActivity(this);
			break;
		case R.id.sendmsg: // send by message
			Intent intent;
			try {
				// A missing "apkurl" is replaced by a prompt asking the user to type the address.
				// Any failure, such as a config read error or no app to send SMS, is printed, and
				// the item still counts as handled.
				String apkUrl = CsConfigLoader.getValue(WCMAppActivity.this,
						"apkurl");
				apkUrl = apkUrl == null ? "服务器端没有可分享的apk地址，请手动输入。"
						: apkUrl;
				intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("sms_body", apkUrl);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.exit: // exit
			AppUtils.showExitDialog(this);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

}
