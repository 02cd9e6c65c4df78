/*
 * Cancel-button handler for the rating dialog that does nothing, so the rating is discarded
 * without any callback.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class RatingCancelListener implements DialogInterface.OnClickListener {
	final RatingDialogFragment owner;
	RatingCancelListener(RatingDialogFragment fragment) {
		owner = fragment;
	}

	//---Cancel is clicked
	public void onClick(DialogInterface dialog, int which)  {
	}
}
