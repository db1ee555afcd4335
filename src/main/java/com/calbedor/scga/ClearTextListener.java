/*
 * Empties the settings screen's address field on click; the saved address is untouched until a
 * save.
 */
package com.calbedor.scga;

import android.view.View;

final class ClearTextListener implements View.OnClickListener {

    final SettingActivity activity;

    ClearTextListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    public final void onClick(View view) {
        activity.addressEdit.setText("");
    }
}
