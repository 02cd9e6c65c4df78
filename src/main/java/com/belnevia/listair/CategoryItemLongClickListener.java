package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.fragment.menu.MenuCategoryDialogFragment;
import com.belnevia.listair.model.Base;

class CategoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final CategoryActivity activity;

    CategoryItemLongClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Unfiltered, it opens the row menu. Filtered, it resets the filter, pops the search
        // toolbar and scrolls to the row's getListIndex() position. Always returns true, so the long
        // press is consumed.
        if (!activity.categoryAdapter.isFiltered()) {
            activity.selectedPosition = position;
            activity.menuDialog = MenuCategoryDialogFragment.newInstance(position);
            activity.menuDialog.show(activity.getFragmentManager(), "test");
        } else {
            int end = ((Base) activity.categoryAdapter.getItem(position)).getListIndex();
            activity.categoryAdapter.resetFilter();
            activity.changeFragment("back");
            activity.categoryListView.setSelection(end);
        }
        return true;
    }
}
