/*
 * Starts an image switch once an animation has finished, by posting an ImageSwitchRunnable with
 * the stored index to the owning activity's container.
 */
package com.calbedor.scga;

import android.view.animation.Animation;

final class AnimationEndListener2 implements Animation.AnimationListener {

	AnimationEndListener2(
			DocumentDetailActivityBack documentDetailActivityBack, int index) {
		owner = documentDetailActivityBack;
		this.index = index;
	}

	final DocumentDetailActivityBack owner;
	private final int index;

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Posting to the container queues the switch on the UI thread to run after this callback
		// returns.
		owner.container.post(new ImageSwitchRunnable(owner, index));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

}
