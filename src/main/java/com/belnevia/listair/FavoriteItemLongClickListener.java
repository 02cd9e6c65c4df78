/*
 * Handles long presses on the favorites list: placeholder rows are ignored, an unfiltered row
 * opens its menu dialog, and a filtered row ends the search and scrolls to where that row sits in
 * the full list.
 */
package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.fragment.menu.MenuFavoriteDialogFragment;
import com.belnevia.listair.model.Base;

class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FavoriteActivity activity;

    FavoriteItemLongClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored even for a placeholder row, before the index check runs.
        activity.selectedPosition = position;
        //	ダミーべースの時は何もしない
        boolean result = false;
        // Returning false leaves the long press unconsumed for rows whose index is -1.
        if (((Base) activity.listAdapter.getItem(position)).index == -1) {
            result = false;
        } else {
            if (!activity.listAdapter.isFiltering()) {
                activity.selectedPosition = position;
                activity.menuDialog = MenuFavoriteDialogFragment.newInstance(position);
                activity.menuDialog.show(activity.getFragmentManager(), "test");
            } else {
                int end = ((Base) activity.listAdapter.getItem(position)).getListIndex();
                activity.listAdapter.restoreItems();
                activity.navigateTo("back");
                activity.listView.setSelection(end);
            }
            result = true;
        }
        return result;
    }
}
