package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class NoClickListener implements DialogInterface.OnClickListener {
	final YesNoDialogFragment owner;
	NoClickListener(YesNoDialogFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Skipped when listener is null. Otherwise it answers false with the tag stored under
		// "state".
		if (owner.listener!=null) {
			owner.listener.onYesNoAnswer(false, owner.getArguments().getString("state"));
		}
	}
}
