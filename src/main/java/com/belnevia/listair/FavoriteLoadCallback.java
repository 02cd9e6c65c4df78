/*
 * Fills the favorites adapter when loading finishes: a go-to-group row is added first, then each
 * loaded item in order, cast to Base.
 */
package com.belnevia.listair;

import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.model.Base;

import java.util.ArrayList;

class FavoriteLoadCallback implements ResultListener {
	
	private final FavoriteActivity activity;

	FavoriteLoadCallback(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemsLoaded(ArrayList items) {
		activity.addGoToGroupRow();
	    // An empty result still leaves the group row in the list.
	    for (int i = 0; i < items.size(); i++){
	    	activity.listAdapter.addItem((Base)items.get(i));
	    }
	}
	
}
