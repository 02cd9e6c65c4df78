/*
 * Write handler for the edit dialog: reads the EditText given at construction and passes its text
 * to renameItem.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;
import android.widget.EditText;

class UpdateWriteListener implements DialogInterface.OnClickListener {
	final UpdateDialogFragment owner;
	/**
	 * Held directly because the fragment keeps its layout view private.
	 */
	final EditText editMsg;
	UpdateWriteListener(UpdateDialogFragment fragment, EditText editText) {
		owner = fragment;
		editMsg = editText;
	}

	//---Ok is clicked
	public void onClick(DialogInterface dialog, int which)  {
		owner.getArguments().getInt("position");
		owner.listener.renameItem(editMsg.getText().toString());
	}
}
