/*
 * Click handler for the left arrow. Unless the activity is on page 0, it makes the button visible,
 * plays the animation and shows the previous page.
 */
package com.belnevia.listair;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import java.util.ArrayList;

class PrevPageClickListener implements View.OnClickListener {

	private final ContentActivity activity;
	private final AlphaAnimation pageAnimation;
	private final Button button;
    private final ArrayList list;

	PrevPageClickListener(ContentActivity activity, Button button, AlphaAnimation anim, ArrayList list) {
		this.activity = activity;
		this.button = button;
		this.pageAnimation = anim;
        this.list = list;
	}

	@Override
	public void onClick(View v) {
		// Other view ids are ignored, and at pageIndex 0 a click does nothing, so the index never
		// goes below 0.
		if ((v.getId() == R.id.next_left) && (activity.pageIndex != 0)) {
			button.setAlpha(1);
			button.startAnimation(pageAnimation);
			// The pre-decrement writes the new index back to the activity before showPage receives
			// it.
			activity.showPage(--activity.pageIndex, list, false);
		}
	}

}
