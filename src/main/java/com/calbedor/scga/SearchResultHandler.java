/*
 * Receives SearchTask's outcome as message 0; other codes are ignored. After hiding the loading
 * layout, it treats a null payload as a failed search and an empty list as no matches. Any other
 * list is shown in a new NormalListAdapter.
 */
package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calbedor.scga.adapters.NormalListAdapter;

import java.util.List;

final class SearchResultHandler extends Handler {
    final SearchActivity activity;

    SearchResultHandler(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public final void handleMessage(Message message) {
        switch(message.what) {  
        default:
            break;
        case 0: 
            activity.loadingLayout.setVisibility(View.GONE);
            Object obj = message.obj;
            // In the failure and empty cases the result list stays hidden, as SearchClickListener2
            // hid it before starting the task.
            if(obj == null) {
                activity.searchUrl = "";
                Toast.makeText(activity.getApplication(), "\u7F51\u7EDC\u8FDE\u63A5\u9519\u8BEF\uFF0C\u68C0\u7D22\u672A\u6B63\u5E38\u5B8C\u6210\uFF01", Toast.LENGTH_SHORT).show();
                break;
            }
            if (((List)obj).size() == 0) {
                Toast.makeText(activity.getApplication(), "\u6CA1\u6709\u627E\u5230\u4EFB\u4F55\u76F8\u5173\u4FE1\u606F", Toast.LENGTH_SHORT).show();
                break;
            }
            activity.searchList.setVisibility(View.VISIBLE);
            activity.searchList.setAdapter(new NormalListAdapter(activity.getApplication(), (List)obj));
        }
    }
}
