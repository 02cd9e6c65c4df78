/*
 * Ends a content load: stores the items on the activity, marks it loaded, hides the progress
 * circle, clears the load task, then refreshes the adapter with the same items.
 */
package com.belnevia.listair;

import android.view.View;

import com.belnevia.listair.callbacks.ResultListener;

import java.util.ArrayList;

class LoadCompleteCallback implements ResultListener{

	private final ContentActivity activity;

	LoadCompleteCallback(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemsLoaded(ArrayList items) {
		// Items are stored before loaded is set, so anything that checks loaded finds them in
		// place.
		activity.storeItems(items);
		activity.loaded = true;

		activity.findViewById(R.id.progress_circle).setVisibility(View.GONE);

		activity.loadTask = null;

		ContentActivity.refreshAdapter(activity, items);
	}
}
