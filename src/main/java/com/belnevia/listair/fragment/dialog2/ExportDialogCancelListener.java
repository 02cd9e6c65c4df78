/*
 * Negative button of the export dialog. It does nothing; the dialog closes on its own, which still
 * runs the fragment's onDismiss.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class ExportDialogCancelListener implements DialogInterface.OnClickListener {
    final ExportDialogFragment dialog;

    ExportDialogCancelListener(ExportDialogFragment dialogFragment){
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // キャンセル
    }
}
