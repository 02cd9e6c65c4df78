/*
 * Cancel handler for the edit dialog with no action; the close still reaches onDismiss, which
 * reports it.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateDialogFragment owner;
	UpdateCancelListener(UpdateDialogFragment fragment) {
		owner = fragment;
	}

	//---Cancel is clicked
	public void onClick(DialogInterface dialog, int which)  {
	}
}
