/*
 * Negative-button handler for FileBrowserDialog; its onClick does nothing, and AlertDialog
 * dismisses itself after any button click.
 */
package com.belnevia.listair.fragment.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FileBrowserDialog owner;

    CancelClickListener(FileBrowserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {

    }
}
