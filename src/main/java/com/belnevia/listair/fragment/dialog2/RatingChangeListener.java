/*
 * Writes each RatingBar change into the fragment's arguments under "rating", where the OK handler
 * reads it.
 */
package com.belnevia.listair.fragment.dialog2;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final RatingDialogFragment owner;

	RatingChangeListener(RatingDialogFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

		// The cast truncates, so a half-star value such as 3.5 is stored as 3.
		int val = (int)rating;
		owner.getArguments().putInt("rating",val);
	}
}
