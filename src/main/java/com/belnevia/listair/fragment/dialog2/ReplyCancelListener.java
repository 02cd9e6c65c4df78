package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

/**
 * Does nothing. The button's automatic dismissal still triggers onDismiss, which notifies the
 * host.
 */
class ReplyCancelListener implements DialogInterface.OnClickListener {
	final ReplyDialogFragment owner;
	ReplyCancelListener(ReplyDialogFragment _f) {
		owner = _f;
	}

	//---Cancel is clicked
	public void onClick(DialogInterface dlg, int sumthin)  {
	}
}
