/*
 * Click handler that finishes the owning detail activity, whatever view was clicked.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * finish() Activity
 */
final class FinishClickListener implements View.OnClickListener {

    final DocumentDetailActivityBack activity;

    FinishClickListener(DocumentDetailActivityBack documentDetailActivity){
        activity = documentDetailActivity;
    }


    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
