/*
 * Shows a fixed menu whose row titles come from R.array.list_more, with icons from an array in the
 * same order. A tap is handled by row position: 0 opens settings, 1 shows the clear-cache dialog,
 * 2 opens about, 3 shares and 4 shows the exit dialog.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.util.AppUtils;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity {
	private int selectedIndex = 0;
	String[] titles;
	int[] icons;
	
	
	/**
	 * onCreate
	 * @param savedInstanceState SavedInstanceState
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_more);
		
		// Titles and icons are matched by index, so adding a row means updating the string array,
		// this icon array and the switch below.
		titles = getResources().getStringArray(R.array.list_more);
		icons = new int[] { R.drawable.setting_icon, R.drawable.clear_icon,
				R.drawable.about_icon, R.drawable.share_icon,
                R.drawable.exit_icon };

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new MoreListAdapter(this, this));
		list.setOnItemClickListener(itemClickListener);

		ActivityManager.getInstance().addActivity(this);
	}

    /**
     * ListItem点击事件
     */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedIndex = position;
			Intent intent = null;

			// Positions outside 0 to 4 fall through the switch and do nothing.
			switch (selectedIndex) {
			case 0:
				intent = new Intent(MoreActivity.this, SettingActivity.class);
				break;
			case 1: // 清理缓存
				AppUtils.showClearCacheDialog(MoreActivity.this);
				break;
			case 2:
				intent = new Intent(MoreActivity.this, AboutActivity.class);
				break;
			case 3:
				AppUtils.showShare(MoreActivity.this);
				break;
            case 4: //退出
                AppUtils.showExitDialog(MoreActivity.this);
                break;
			}

			// Only rows 0 and 2 set an intent; the other rows act through AppUtils dialogs or
			// sharing.
			if (null != intent) {
				startActivity(intent);
			}

		}
	};
}
