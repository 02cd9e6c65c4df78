/*
 * Handles a tap on a category row: stores the tapped position in CategoryActivity's static
 * selectedPosition and opens that row's content through the activity.
 */
package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.model.Base;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryActivity activity;

    CategoryItemClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //	選択された位置を記憶する
        CategoryActivity.selectedPosition = position;
        Base item = (Base) activity.categoryAdapter.getItem(position);
        activity.openContent(item);
    }
}
