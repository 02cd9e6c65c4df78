/*
 * Animation listener that makes its button fully transparent when the animation ends. Start and
 * repeat events do nothing.
 */
package com.belnevia.listair;

import android.view.animation.Animation;
import android.widget.Button;

class HideAfterFadeListener implements Animation.AnimationListener {

	private final Button button;
	private final ContentActivity activity;

	HideAfterFadeListener(ContentActivity activity, Button button){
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
		// Alpha is set on the view itself, so the button stays hidden after the animation; the
		// page click listeners set it back to 1 before animating again.
		button.setAlpha(0);
	}
}
