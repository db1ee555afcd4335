/*
 * Chains animations: when an animation ends, it queues the next step of a page flip on the
 * activity's container.
 */
package com.calbedor.scga;

import android.view.animation.Animation;

/**
 * 动画结束监听器
 */
final class AnimationEndListener implements Animation.AnimationListener {
    final DocumentDetailActivity activity;

    private final int animationType;

    AnimationEndListener(DocumentDetailActivity documentDetailActivity, int type) {
        activity = documentDetailActivity;
        animationType = type;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Posting defers the page swap until after this callback returns; the type is passed on
        // unchanged and picks which side the flip shows.
        activity.container.post(new FlipAnimationRunnable(activity, animationType));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
