/*
 * Handles a tap in the favorites list: it stores the tapped position on the activity, then opens
 * either the group screen or the tapped item.
 */
package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.model.Base;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

	private final FavoriteActivity activity;

	FavoriteItemClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int index,
			long l) {
        // The position is stored before branching, so both paths can read it from the activity.
        activity.selectedPosition = index;
		Base item = (Base) activity.listAdapter.getItem(index);
		// An index of -1 opens the group screen; any other value goes to openItem.
		if (item.index == -1) {
			activity.openGroupActivity();
		} else {
			activity.openItem(item);
		}
	}
}
