/*
 * Save button of the settings screen. Invalid input ends the click at once. A changed address
 * opens a confirmation dialog whose buttons are handled by ConfirmDialogListener and
 * CancelDialogListener, both of which reach the screen through this listener's activity field. An
 * unchanged address clears local data and closes the screen directly.
 */
package com.calbedor.scga;

import android.app.AlertDialog;
import android.view.View;

final class SaveSettingsListener implements View.OnClickListener {
    final SettingActivity activity;

    SaveSettingsListener(SettingActivity settingActivity) {
    	activity = settingActivity;
    }

    public final void onClick(View view) {
        if (!SettingActivity.isInputValid(activity))
            return;
        // Only a changed address asks for confirmation, because confirming starts the full data
        // wipe in ResetWcmThread.
        if (SettingActivity.isAddressChanged(activity))
        {
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setTitle("\u4FEE\u6539\u8BBE\u7F6E");
	        builder.setMessage("\u786E\u8BA4\u8981\u4FEE\u6539WCM\u5730\u5740\u5417\uFF1F\u4FEE\u6539\u540E\u4F1A\u6E05\u9664\u6389\u672C\u5730\u6570\u636E.");
	        builder.setPositiveButton("\u786E\u5B9A", new ConfirmDialogListener(this));
	        builder.setNegativeButton("\u53D6\u6D88", new CancelDialogListener(this));
	        builder.show();
        } else
        {
            SettingActivity.clearLocalData(activity);
            activity.finish();
        }
    }
}
