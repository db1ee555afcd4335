package com.calbedor.scga;

import android.view.View;

import com.calbedor.util.TextUtils2;

/**
 * 搜索提交事件监听
 */
final class SearchSubmitClickListener implements View.OnClickListener {

    final DocumentDetailActivityBack activity;

    SearchSubmitClickListener(DocumentDetailActivityBack documentDetailActivity){
        activity = documentDetailActivity;
    }

    @Override
    public final  void onClick(View v) {
        // The keyword is trimmed. Blank input does nothing and leaves the edit bar open. After a
        // search the field is cleared, and the bars and keyboard return to their closed state.
        String keyword = activity.replyEdit.getText().toString()
                .trim();
        if (!TextUtils2.isBlank(keyword)) {
            activity.sendComment(keyword);
            activity.replyEdit.setText("");
            activity.bottomButtons.setVisibility(View.VISIBLE);
            activity.replyEditLayout.setVisibility(View.GONE);
            if (activity.mInputMethodManager != null) {
                activity.mInputMethodManager.hideSoftInputFromWindow(activity.replyEdit.getWindowToken(), 0);
            }
        }
    }
}
