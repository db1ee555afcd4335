/*
 * Second half of the page flip in the document detail screen. It swaps which page is visible, then
 * turns the container from -90 to 0 degrees around its centre.
 */
package com.calbedor.scga;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calbedor.util.Rotate3dAnimation;

/**
 * 翻转动画处理 (DocumentDetailActivityBack 的翻页后半段，同 FlipAnimationRunnable)
 */
final class ImageSwitchRunnable implements Runnable {
    final DocumentDetailActivityBack activity;

    /**
     * Negative means the original page; zero or positive means the comments page.
     */
    private final int side;

    ImageSwitchRunnable(DocumentDetailActivityBack documentDetailActivityBack, int type) {
        activity = documentDetailActivityBack;
        side = type;
    }

    @Override
    public final void run() {
        // Half the current size; a 480-pixel width gives a pivot x of 240.
        float centerX = activity.container.getWidth() / 2.0f;
        float centerY = activity.container.getHeight() / 2.0f;

        // 负数显示原文页，否则显示评论页
        if (side < 0) {
            // Visibility is swapped before the rotation, so the newly shown page is the one
            // turning in.
            activity.commentsPage.setVisibility(View.GONE);
            activity.originalPage.setVisibility(View.VISIBLE);
            // Focus moves to the page that is now visible.
            activity.originalPage.requestFocus();
        } else {
            activity.originalPage.setVisibility(View.GONE);
            activity.commentsPage.setVisibility(View.VISIBLE);
            activity.commentsPage.requestFocus();
        }

        // Starts edge-on at -90 degrees and ends flat at 0, taking 250 ms.
        Rotate3dAnimation rotation = new Rotate3dAnimation(-90f, 0f, centerX, centerY);
        rotation.setDuration(250);
        // Keeps the final transform in place after the animation ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        activity.container.startAnimation(rotation);
    }
}
