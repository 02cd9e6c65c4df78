/*
 * Animation listener that leaves its button fully transparent once the animation ends. Start and
 * repeat events do nothing.
 */
package com.belnevia.listair;

import android.view.animation.Animation;
import android.widget.Button;

class FadeOutButtonListener implements Animation.AnimationListener {

	private final Button button;
	private final ContentActivity activity;

	FadeOutButtonListener(ContentActivity activity, Button button){
		this.button = button;
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// The view's own alpha is set so the button stays hidden after the animation; the page
		// click listeners set alpha back to 1 before each new animation.
		button.setAlpha(0);
	}
}
