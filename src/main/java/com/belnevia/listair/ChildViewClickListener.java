package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belnevia.listair.fragment.dialog.ChildListDialog;
import com.belnevia.listair.model.MediaNode;

/**
 * Opens the child list dialog for a row, but only while a search filter is applied.
 */
class ChildViewClickListener implements AdapterView.OnItemClickListener {

	private final ContentActivity activity;

	ChildViewClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaNode item = (MediaNode) activity.adapter.getItem(position);
		
		// Rows that are not a LinearLayout are ignored.
		if (!(view instanceof LinearLayout)) {
			return;
		}

		// Unfiltered, a click does nothing here.
		if (activity.adapter.isFiltering()) {
			ChildListDialog dialog = ChildListDialog.newInstance(position);
			dialog.show(activity.getFragmentManager(), "childView");
		}
		
	}
}
