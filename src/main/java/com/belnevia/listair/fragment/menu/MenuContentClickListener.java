/*
 * Handles presses in the item menu. btn_8 toggles the item's flag in place and keeps the menu
 * open. It saves the item and its descendants in one database transaction and then refreshes the
 * list. Every other button closes the menu and reports its id to the host as a plain click.
 */
package com.belnevia.listair.fragment.menu;

import android.view.View;

import com.belnevia.listair.R;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.display.MyCheckButton;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.model.MediaNode;

class MenuContentClickListener implements View.OnClickListener {
    final MenuContentDialogFragment owner;

    MenuContentClickListener(MenuContentDialogFragment fragment) { owner = fragment; }

    public void onClick(View v) {
        DialogCallback listener = (DialogCallback) owner.getActivity();
        // The position stored at creation picks the item from the activity, which must also
        // implement DialogCallback and hold a MediaNode at that position.
        MediaNode node = ((MediaNode) listener.getItem(owner.getArguments().getInt("position")));

        if (v.getId() == R.id.btn_8) {
            MyCheckButton flagButton = (MyCheckButton)v;
            flagButton.toggle();
            // Read after the toggle, so the node takes the state the button now shows.
            node.flagged = flagButton.getIsCheck();

            ContentTable db = ContentTable.getInstance(owner.getActivity(), node.groupId, node.itemId);
            db.openDatabase();
            db.beginTransaction();

            db.updateNote(node);

            // propagate the parent's flag to the descendants
            node.traverse(new MenuContentUpdateCallback(this, db), null);

            db.endTransaction();
            db.closeDatabase();

            listener.refreshList();
        } else {
            owner.dialog.dismiss();
            owner.dialog = null;
            owner.listener.onMenuItemClicked(v.getId(), false);
        }
    }
}
