package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

/**
 * Does nothing, so the dialog closes without reporting a rating.
 */
class RatingCancelListener implements DialogInterface.OnClickListener {
	final RatingDialogFragment owner;
	RatingCancelListener(RatingDialogFragment _f) {
		owner = _f;
	}

	//---Cancel is clicked
	public void onClick(DialogInterface dlg, int sumthin)  {
	}
}
