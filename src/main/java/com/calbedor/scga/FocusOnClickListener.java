/*
 * Click handler that moves input focus onto the clicked view itself, whichever view that is.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * 自定义获取输入焦点的点击事件
 */
final class FocusOnClickListener implements View.OnClickListener {

    final DocumentDetailActivityBack activity;

    FocusOnClickListener(DocumentDetailActivityBack documentDetailActivity){
        activity = documentDetailActivity;
    }

    @Override
    public final void onClick(View v) {
        v.requestFocus();
    }
}
