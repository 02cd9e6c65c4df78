/*
 * Click handler for the right arrow. Unless the activity is already on the last page of the list,
 * it makes the button visible, plays the animation and shows the next page.
 */
package com.belnevia.listair;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import java.util.ArrayList;

class NextPageClickListener implements View.OnClickListener {

	private final ContentActivity activity;
	private final AlphaAnimation animation;
	private final Button button;
	private final ArrayList list;

	NextPageClickListener(ContentActivity activity, ArrayList list, Button button, AlphaAnimation anim) {
		this.activity = activity;
		this.list = list;
		this.button = button;
		this.animation = anim;
	}

	@Override
	public void onClick(View v) {
		// Other view ids are ignored. With 3 pages the indexes run 0 to 2, so a click at pageIndex
		// 2 does nothing.
		if ((v.getId() == R.id.next_right) && (activity.pageIndex != list.size() - 1)) {
			button.setAlpha(1);
			button.startAnimation(animation);
			// The pre-increment stores the new index on the activity before showPage receives it.
			activity.showPage(++activity.pageIndex, list, false);
		}
	}
}
