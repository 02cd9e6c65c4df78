package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

/**
 * Does nothing. The dialog still closes, and onDismiss notifies the host.
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateDialogFragment owner;
	UpdateCancelListener(UpdateDialogFragment _f) {
		owner = _f;
	}

	//---Cancel is clicked
	public void onClick(DialogInterface dlg, int sumthin)  {
	}
}
