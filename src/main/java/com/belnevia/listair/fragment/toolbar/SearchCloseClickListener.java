/*
 * Handles the favorite search close button: the query is emptied without submitting, then the
 * activity is told the search was cleared.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener{

    final FavoriteSearchFragment searchToolBar;

    SearchCloseClickListener(FavoriteSearchFragment searchToolBar){
        this.searchToolBar = searchToolBar;
    }

    @Override
    public void onClick(View view){
        // Reads the fragment's searchView field directly, so that field must be set before any
        // click arrives.
        searchToolBar.searchView.setQuery("", false);
        ((ToolBarActionListener)searchToolBar.getActivity()).onSearchCleared();
    }
}
