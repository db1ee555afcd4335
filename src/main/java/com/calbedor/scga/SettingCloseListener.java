package com.calbedor.scga;

import android.view.View;

/**
 * Closes settings without saving anything.
 */
final class SettingCloseListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingCloseListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
