/*
 * Positive-button handler that opens the chosen text file through the host activity.
 */
package com.belnevia.listair.fragment.dialog;

import android.content.DialogInterface;

import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.model.asset.Asset;

import java.io.File;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final FileBrowserDialog owner;

    ConfirmClickListener(FileBrowserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Above 0 excludes -1, the no-selection value, and row 0, which is always the root
        // breadcrumb folder.
        if(owner.adapter.selectedPosition > 0){
            Asset entry = (Asset) owner.adapter.getItem(owner.adapter.selectedPosition);

            // The host activity must implement DialogCallback.
            DialogCallback callback = (DialogCallback) owner.getActivity();
            callback.openFile(new File(entry.localPath),"text");
        }
    }
}
