/*
 * Toggles the share screen's account binding when the login icon is clicked. When an account is
 * bound, it finds the preference file for the current platform key, filling a blank key from
 * OAuth2Config's getToken. It then wipes that file, resets the login state, shows a fixed unbound
 * message, clears the token holder and swaps the icon to the login image. When no account is
 * bound, it starts Authorize2Activity for a result with request code 1.
 */
package com.calbedor.scga;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.oauth.OAuth2Config;
import com.calbedor.util.TextUtils2;

final class AuthToggleListener implements View.OnClickListener {
    final ShareActivity activity;

    AuthToggleListener(ShareActivity shareActivity) {
    	activity = shareActivity;
    }

    public final void onClick(View view) {
        if(activity.bound)
        {
            // Preferences are resolved lazily and cached on the activity, so later clicks reuse
            // the same file.
            if(activity.preferences == null)
            {
                if(TextUtils2.isBlank(activity.platform))
                {
                    activity.platform = OAuth2Config.getInstance().getToken();
                }
                if(activity.platform.equals("sina"))
                {
                	activity.preferences = activity.getSharedPreferences("sina", Context.MODE_PRIVATE);
                } else
                if(activity.platform.equals("wangyi"))
                {
                	activity.preferences = activity.getSharedPreferences("wangyi", Context.MODE_PRIVATE);
                } else
                if(activity.platform.equals("qq"))
                {
                	activity.preferences = activity.getSharedPreferences("qq", Context.MODE_PRIVATE);
                }
            }
            // A key other than the three matched above leaves preferences null, and the click then
            // changes nothing.
            if(activity.preferences != null)
            {
            	// commit writes synchronously, so the cleared values are stored before the login
            	// state and views are reset.
            	activity.preferences.edit().clear().commit();
                ShareActivity.resetLoginState(activity);
                activity.accountView.setText("\u672A\u7ED1\u5B9A\u5230\u5FAE\u535A\u5E10\u53F7");
                activity.tokenHolder.clear();
                ((ImageView)view).setImageResource(R.drawable.login);
            }
        } else
        {
            Intent intent = new Intent(activity, Authorize2Activity.class);
            // Request code 1 identifies this authorization flow in the activity's result callback.
            activity.startActivityForResult(intent, 1);
        }
    }
}
