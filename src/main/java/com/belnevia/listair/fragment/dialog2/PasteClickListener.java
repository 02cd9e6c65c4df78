/*
 * Shared by every paste button. It closes the dialog, drops the fragment's reference to it, then
 * passes the clicked button's id to pasteSelection.
 */
package com.belnevia.listair.fragment.dialog2;

import android.view.View;

class PasteClickListener implements View.OnClickListener {
    final PasteDialogFragment dialog;

    PasteClickListener(PasteDialogFragment dialogFragment){
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        // クリックしたボタンのIDを渡す
        dialog.dialog.dismiss();
        dialog.dialog = null;
        dialog.listener.pasteSelection(v.getId());
    }
}
