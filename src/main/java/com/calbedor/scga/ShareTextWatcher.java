/*
 * Keeps the share screen's remaining-character count current by calling updateRemainingCount from
 * all three TextWatcher callbacks. The count is therefore recomputed before, during and after each
 * edit.
 */
package com.calbedor.scga;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher {
    final ShareActivity activity;

    ShareTextWatcher(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    public void afterTextChanged(Editable editable) {
        ShareActivity.updateRemainingCount(activity);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ShareActivity.updateRemainingCount(activity);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ShareActivity.updateRemainingCount(activity);
    }
}
