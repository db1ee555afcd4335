/*
 * Settings screen for the server address and the two on/off switches. The static helpers check and
 * compare the address and clear local files. The switches write their values the moment they
 * change, and the activity registers itself with ActivityManager.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.calbedor.util.FilePathHelper;

import java.io.File;
import java.net.URL;

/**
 * 系统设置：WCM地址、离线浏览、自动推送
 */
public class SettingActivity extends Activity {
	/**
	 * Used both as the fallback stored value and as the example in the error toast.
	 */
	static final String DEFAULT_ADDRESS = "http://www.portal.example:9000/pub";

	EditText addressEdit;
	/**
	 * Created with its message in onCreate; the clear-data flow shows and dismisses it.
	 */
	ProgressDialog progressDialog;
	Handler handler;
	private SharedPreferences settings;

	/**
	 * 地址须为http(s)开头的合法URL
	 */
	static boolean isInputValid(SettingActivity activity) {
		// Trimmed first, so surrounding spaces do not make a valid address fail.
		String address = activity.addressEdit.getText().toString().trim();
		try {
			// The URL constructor throws for an unknown protocol, which also falls through to the
			// toast.
			URL url = new URL(address);
			if (url.getHost().length() > 0 && url.getProtocol().startsWith("http")) {
				return true;
			}
		} catch (Exception e) {
		}
		// Every failure shows the same toast before returning false.
		Toast.makeText(activity, "请输入正确的WCM地址，例如" + DEFAULT_ADDRESS, Toast.LENGTH_SHORT).show();
		return false;
	}

	static boolean isAddressChanged(SettingActivity activity) {
		// Compares the trimmed text with the stored address, or with the default if nothing is
		// stored yet.
		return !activity.addressEdit.getText().toString().trim()
				.equals(activity.settings.getString("wcmaddress", DEFAULT_ADDRESS));
	}

	/**
	 * 删除数据主目录下的栏目、配置等文件，下次启动时重新下载
	 */
	static void clearLocalData(SettingActivity activity) {
		// listFiles returns null when the directory is missing or unreadable, and that case
		// deletes nothing.
		File[] files = new File(FilePathHelper.getBaseDir()).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only plain files at the top level are deleted; subdirectories and their contents
				// are kept.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// The same preferences file backs the address and both switches.
		settings = getSharedPreferences("wcmsettings", MODE_PRIVATE);
		handler = new ClearDataHandler(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在清除本地数据...");
		addressEdit = (EditText) findViewById(R.id.setting_address);
		// Shows the saved address, or the default if none is saved.
		addressEdit.setText(settings.getString("wcmaddress", DEFAULT_ADDRESS));
		// The offline switch defaults to off ("0") and the auto-push switch to on ("1").
		bindSwitch((CheckBox) findViewById(R.id.setting_offline), "offline", "0");
		bindSwitch((CheckBox) findViewById(R.id.setting_autopush), "autopush", "1");
		findViewById(R.id.setting_save).setOnClickListener(new SaveSettingsListener(this));
		findViewById(R.id.setting_clear).setOnClickListener(new ClearTextListener(this));
		findViewById(R.id.setting_close).setOnClickListener(new SettingCloseListener(this));
		// Registered so that ActivityManager.finishAll also closes this screen.
		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * 开关立即保存为"1"/"0"
	 */
	private void bindSwitch(CheckBox box, final String key, String defaultValue) {
		// The box is checked before the listener is attached, so setting the starting state writes
		// nothing back.
		box.setChecked("1".equals(settings.getString(key, defaultValue)));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// commit writes synchronously on the UI thread, so the value is saved before the
				// callback returns.
				settings.edit().putString(key, checked ? "1" : "0").commit();
			}
		});
	}
}
