/*
 * When the close button is tapped, empties the search field without submitting it, then tells the
 * host activity the search was cleared.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

class ContentSearchCloseClickListener implements View.OnClickListener {
    final ContentSearchFragment owner;
    ContentSearchCloseClickListener(ContentSearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.searchView.setQuery("",false);
        ((ToolBarActionListener)owner.getActivity()).onSearchCleared();


    }
}
