/*
 * Handles the positive button. It reads the field and passes the text to addLongNote or
 * addShortNote according to the isLong argument. It then clears the draft and sets cancelled, so
 * onDismiss does not save the submitted text back as a draft.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belnevia.listair.R;

class AddTextWriteListener implements DialogInterface.OnClickListener {
    final AddTextDialogFragment dialog;

    AddTextWriteListener(AddTextDialogFragment dialogFragment) {
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // 変更内容を保存
        DialogCallback callback = (DialogCallback) dialog.getActivity();
        EditText inputText = (EditText) dialog.dialogView.findViewById(R.id.input_text);
        Boolean isLongNote = Boolean.valueOf(dialog.getArguments().getBoolean("isLong"));
        if(isLongNote) dialog.listener.addLongNote(inputText.getText().toString());
        else dialog.listener.addShortNote(inputText.getText().toString());
        callback.setNote(null);
        dialog.cancelled = true;
    }
}
