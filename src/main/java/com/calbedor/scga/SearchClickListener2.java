/*
 * Search button handler. A blank query is rejected with a toast. Otherwise the soft keyboard is
 * hidden, and the search is refused in offline mode or without a network. When allowed, it shows
 * the loading layout, hides the result list and runs SearchTask on a new thread. SearchTask
 * reports back through the activity's handler.
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.Toast;

import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.TextUtils2;

final class SearchClickListener2 implements View.OnClickListener {

    final SearchActivity activity;
    SearchClickListener2(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public final void onClick(View view) {
        String query = activity.searchInput.getText().toString();
        if(TextUtils2.isBlank(query)) {
            Toast.makeText(activity.getApplication(), "\u68C0\u7D22\u5185\u5BB9\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT).show();
            return;
        }
        // The keyboard is hidden before the offline and network check, so it closes even when the
        // search is then refused.
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        if(WcmSettings.isOffline(activity.getApplicationContext()) || !AppUtils.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplication(), "\u7F51\u7EDC\u8FDE\u63A5\u9519\u8BEF\u6216\u8005\u76EE\u524D\u8BBE\u7F6E\u4E3A\u79BB\u7EBF\u6A21\u5F0F", Toast.LENGTH_SHORT).show();
            return;
        } else {
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.searchList.setVisibility(View.GONE);
            (new Thread(new SearchTask(this, query))).start();
            return;
        }
    }
}
