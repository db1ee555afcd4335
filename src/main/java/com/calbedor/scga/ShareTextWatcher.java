package com.calbedor.scga;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * All three callbacks recount, so the remaining count stays current during and after every edit.
 */
final class ShareTextWatcher implements TextWatcher {
    final ShareActivity activity;

    ShareTextWatcher(ShareActivity shareactivity) {
        activity = shareactivity;
    }

    public void afterTextChanged(Editable editable) {
        ShareActivity.updateRemainingCount(activity);
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        ShareActivity.updateRemainingCount(activity);
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        ShareActivity.updateRemainingCount(activity);
    }
}
