/*
 * Handles the negative button of the text-entry dialog. It clears the activity's saved draft and
 * marks the dialog cancelled, so onDismiss does not store the typed text again.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class AddTextCancelListener implements DialogInterface.OnClickListener {
    final AddTextDialogFragment dialog;

    AddTextCancelListener(AddTextDialogFragment dialogFragment){
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // 入力ボックスを空に
        DialogCallback callback = (DialogCallback) dialog.getActivity();
        callback.setNote(null);
        dialog.cancelled = true;
        // キャンセル
    }
}
