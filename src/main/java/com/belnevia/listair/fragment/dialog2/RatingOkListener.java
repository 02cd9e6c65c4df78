/*
 * OK handler for the rating dialog: reads the last value stored under "rating" and passes it to
 * the activity's rateItem.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belnevia.listair.R;

class RatingOkListener implements DialogInterface.OnClickListener {
	final RatingDialogFragment owner;
	RatingOkListener(RatingDialogFragment fragment) {
		owner = fragment;
	}

	//---Ok is clicked
	public void onClick(DialogInterface dialog, int which)  {
		EditText editMsg = (EditText)owner.dialogView.findViewById(R.id.input_text);
		// Resolved from the current activity at click time rather than from the fragment's
		// listener field.
		DialogCallback listener = (DialogCallback)owner.getActivity();

		listener.rateItem(owner.getArguments().getInt("rating"));
	}
}
