package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class YesClickListener implements DialogInterface.OnClickListener {
	final YesNoDialogFragment owner;
	YesClickListener(YesNoDialogFragment fragment) {
		owner =fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Skipped when listener is null. Otherwise it answers true with the tag stored under
		// "state".
		if (owner.listener!=null) {
			owner.listener.onYesNoAnswer(true, owner.getArguments().getString("state"));
		}
	}
}
