/*
 * Negative button of the finish dialog. It takes no action, so the dialog just closes and nothing
 * is reported to the activity.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;

class FinishBannerCancelListener implements DialogInterface.OnClickListener {

    final FinishBannerDialogFragment dialog;

    FinishBannerCancelListener(FinishBannerDialogFragment dialogFragment){
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // キャンセルするとダイアログは閉じる
    }
}
