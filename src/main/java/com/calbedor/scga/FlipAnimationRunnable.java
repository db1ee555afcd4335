/*
 * Performs the second half of a page flip: it swaps which page of the container is visible, then
 * rotates the container from edge-on back to flat.
 */
package com.calbedor.scga;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calbedor.util.Rotate3dAnimation;

/**
 * 翻转动画处理
 */
final class FlipAnimationRunnable implements Runnable {
    final DocumentDetailActivity activity;

    private final int side;

    public FlipAnimationRunnable(DocumentDetailActivity documentDetailActivity, int type) {
        activity = documentDetailActivity;
        side = type;
    }

    @Override
    public final void run() {
        float centerX = activity.container.getWidth() / 2.0f;
        float centerY = activity.container.getHeight() / 2.0f;
        Rotate3dAnimation rotation;

        // A negative side shows the original page, while zero or positive shows the comments; the
        // newly shown page also takes focus.
        if (side < 0) {
            activity.commentsPage.setVisibility(View.GONE);
            activity.originalPage.setVisibility(View.VISIBLE);
            activity.originalPage.requestFocus();
        } else {
            activity.originalPage.setVisibility(View.GONE);
            activity.commentsPage.setVisibility(View.VISIBLE);
            activity.commentsPage.requestFocus();
        }

        // Rotates from -90 to 0 degrees about the container's centre over 250 ms while
        // decelerating; fillAfter keeps the final flat state.
        rotation = new Rotate3dAnimation(-90f, 0f, centerX, centerY);
        rotation.setDuration(250);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        activity.container.startAnimation(rotation);
    }

}
