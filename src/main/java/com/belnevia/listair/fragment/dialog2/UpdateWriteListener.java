package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;
import android.widget.EditText;

class UpdateWriteListener implements DialogInterface.OnClickListener {
	final UpdateDialogFragment owner;
	final EditText editMsg;
	UpdateWriteListener(UpdateDialogFragment _f, EditText _e) {
		owner = _f;
		editMsg = _e;
	}

	//---Ok is clicked
	public void onClick(DialogInterface dlg, int sumthin)  {
		owner.getArguments().getInt("position");
		// renameItem receives only the edited text, not the position.
		owner.listener.renameItem(editMsg.getText().toString());
	}
}
