/*
 * Fills the group list from loader results: each loaded row, in order, refreshes the SelectedItem
 * selection and is appended to the activity's adapter; loadGroups passes it to the loader.
 */
package com.belnevia.listair;

import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.selection.SelectedItem;

import java.util.ArrayList;

class GroupDeleteCallback implements ResultListener {

    final GroupActivity activity;

    GroupDeleteCallback(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Base item = (Base) items.get(i);
            SelectedItem.updateSelected(item);
            activity.adapter.addItem(item);
        }
    }
}
