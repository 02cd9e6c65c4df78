/*
 * Receives the category rows a loader produced and, for each one in order, refreshes the
 * SelectedGroup selection with it before appending it to the activity's category adapter; an empty
 * list adds nothing.
 */
package com.belnevia.listair;

import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.selection.SelectedGroup;

import java.util.ArrayList;

class CategoryDeleteCallback implements ResultListener {

    final CategoryActivity activity;

    CategoryDeleteCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            SelectedGroup.updateSelected((Base) items.get(i));
            Base item = (Base) items.get(i);
            activity.categoryAdapter.addItem(item);
        }
    }
}
