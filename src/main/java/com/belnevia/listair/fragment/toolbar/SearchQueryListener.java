package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.SearchView;

/**
 * Sends a submitted favorite search query to the activity; null or empty text counts as clearing
 * the search, and keystrokes trigger nothing.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener{

    final FavoriteSearchFragment searchToolBar;

    SearchQueryListener(FavoriteSearchFragment searchToolBar){
        this.searchToolBar = searchToolBar;
    }

    @Override
    public boolean onQueryTextChange(String newText){
        // True marks each keystroke handled without acting on it.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query){

        if(query == null || query.equals("")){
            ((ToolBarActionListener)searchToolBar.getActivity()).onSearchCleared();
        }else{
            ((ToolBarActionListener)searchToolBar.getActivity()).onSearchSubmit(query);
        }
        // True tells the SearchView the submit was handled.
        return true;
    }
}
