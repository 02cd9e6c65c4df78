/*
 * Handles a tap on a group row: the position goes into GroupActivity's static selectedPosition,
 * then the row's item is opened as a category screen through openCategory.
 */
package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.model.Base;

class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final GroupActivity activity;

    GroupItemClickListener(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //	選択された位置を記憶する
        GroupActivity.selectedPosition = position;
        Base item = (Base) activity.adapter.getItem(position);
        activity.openCategory(item);
    }
}
