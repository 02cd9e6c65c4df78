/*
 * Positive button of the finish dialog. It calls notifyFinished only while the fragment is
 * attached, since onDetach sets listener to null.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class FinishBannerConfirmListener implements DialogInterface.OnClickListener {
    final FinishBannerDialogFragment dialog;

    FinishBannerConfirmListener(FinishBannerDialogFragment dialogFragment){
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (dialog.listener != null) {
            dialog.listener.notifyFinished();
        }
    }
}
