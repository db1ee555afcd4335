/*
 * Finishes the settings screen on click without saving, so edits in the address field are not
 * stored.
 */
package com.calbedor.scga;

import android.view.View;

final class SettingCloseListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingCloseListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
