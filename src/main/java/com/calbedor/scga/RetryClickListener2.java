/*
 * Retry button of the single-list screen: with no network connected it shows a short fixed error
 * toast; otherwise it asks the activity to reload by calling loadData(2).
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.Toast;

import com.calbedor.util.AppUtils;

final class RetryClickListener2 implements View.OnClickListener {

    final SingleListActivity activity;

    RetryClickListener2(SingleListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(!AppUtils.isNetworkConnected(activity.getApplicationContext()))
            Toast.makeText(activity.getApplicationContext(), "\u7F51\u7EDC\u8FDE\u63A5\u9519\u8BEF", Toast.LENGTH_SHORT).show();
        else
            activity.loadData(2);
    }
}
