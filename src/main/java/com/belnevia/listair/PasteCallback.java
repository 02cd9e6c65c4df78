/*
 * Finishes a paste once loading ends. An empty result shows a "no paste item" toast. Otherwise the
 * first loaded node is pasted with the stored index and node.
 */
package com.belnevia.listair;

import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

class PasteCallback implements ResultListener {

	private final ContentActivity activity;
	private final MediaNode node;
	private final int index;

	PasteCallback(ContentActivity activity, int index, MediaNode node) {
		this.activity = activity;
		this.index = index;
		this.node = node;
	}

	@Override
	public void onItemsLoaded(ArrayList items) {
		if (items.size() == 0){
			Utils.showToast(activity.appContext, activity.getString(R.string.no_pasteitem));
		}else{
			// Only the first item is used: a result of 3 nodes pastes just the first.
			MediaNode item = (MediaNode) items.get(0);
			ContentActivity.pasteItem(activity, index, item, node);
		}

	}
}
