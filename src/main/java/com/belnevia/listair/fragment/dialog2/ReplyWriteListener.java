/*
 * Write handler for the reply dialog: reads the typed text and the stored position and passes both
 * to createItem.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belnevia.listair.R;

class ReplyWriteListener implements DialogInterface.OnClickListener {
	final ReplyDialogFragment owner;
	ReplyWriteListener(ReplyDialogFragment fragment) {
		owner = fragment;
	}

	//---Ok is clicked
	public void onClick(DialogInterface dialog, int which)  {
		EditText editMsg = (EditText)owner.dialogView.findViewById(R.id.input_text);
		int position = owner.getArguments().getInt("position");
		// An empty field is passed on as an empty string; nothing is checked here.
		owner.listener.createItem(position, editMsg.getText().toString());
	}
}
