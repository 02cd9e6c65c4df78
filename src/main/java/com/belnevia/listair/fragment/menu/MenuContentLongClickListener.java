/*
 * Long-press handler for the item menu's insert buttons: it closes the menu and reports the
 * button's id with true to mark a long press.
 */
package com.belnevia.listair.fragment.menu;

import android.view.View;

import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.model.MediaNode;

class MenuContentLongClickListener implements View.OnLongClickListener {
    final MenuContentDialogFragment owner;

    MenuContentLongClickListener(MenuContentDialogFragment fragment) {
        owner = fragment;
    }

    public boolean onLongClick(View v) {
        DialogCallback listener = (DialogCallback) owner.getActivity();
        MediaNode node = ((MediaNode) listener.getItem(owner.getArguments().getInt("position")));

        owner.dialog.dismiss();
        // Dropped after dismissing so the fragment no longer refers to the closed dialog.
        owner.dialog = null;
        owner.listener.onMenuItemClicked(v.getId(), true);

        // Consumed, so the plain click handler does not also run on the menu just closed.
        return true;
    }
}
