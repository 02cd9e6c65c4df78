/*
 * Runs the same end-of-load steps as LoadCompleteCallback (store the items, set loaded, hide the
 * progress circle, clear loadTask), but it leaves the adapter untouched.
 */
package com.belnevia.listair;

import android.view.View;

import com.belnevia.listair.callbacks.ResultListener;

import java.util.ArrayList;

class LoadFinishedCallback implements ResultListener {
	
	private final ContentActivity activity;

	LoadFinishedCallback(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemsLoaded(ArrayList items) {
		activity.storeItems(items);
		activity.loaded = true;

		activity.findViewById(R.id.progress_circle).setVisibility(View.GONE);

		activity.loadTask = null;
	}

}
