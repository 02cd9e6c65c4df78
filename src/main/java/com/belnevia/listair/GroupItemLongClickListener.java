package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.fragment.menu.MenuGroupDialog;
import com.belnevia.listair.model.Base;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final GroupActivity activity;

    GroupItemLongClickListener(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Unfiltered, it opens the row menu for this position. Filtered, it clears the filter,
        // pops the search toolbar and scrolls to the row's getListIndex() position. Returning true
        // consumes the long press.
        if (!activity.adapter.isFiltering()) {
            activity.selectedPosition = position;
            activity.menuDialog = MenuGroupDialog.newInstance(position);
            activity.menuDialog.show(activity.getFragmentManager(), "test");
        } else {
            int end = ((Base) activity.adapter.getItem(position)).getListIndex();
            activity.adapter.resetFilter();
            activity.navigate("back");
            activity.listView.setSelection(end);
        }
        return true;
    }
}
