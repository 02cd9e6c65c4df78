/*
 * Cancel handler for the reply dialog with no action; closing still reaches onDismiss, which
 * reports the close.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class ReplyCancelListener implements DialogInterface.OnClickListener {
	final ReplyDialogFragment owner;
	ReplyCancelListener(ReplyDialogFragment fragment) {
		owner = fragment;
	}

	//---Cancel is clicked
	public void onClick(DialogInterface dialog, int which)  {
	}
}
