/*
 * Sends a submitted group search query to the activity, treating null or empty text as clearing
 * the search; text changes are ignored.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.SearchView;

class GroupSearchQueryListener implements SearchView.OnQueryTextListener {

    final GroupSearchFragment fragment;

    GroupSearchQueryListener(GroupSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText){
        // True marks each keystroke handled, so nothing runs until submit.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query){

        if(query == null || query.equals("")){
            ((ToolBarActionListener)fragment.getActivity()).onSearchCleared();
        }else{
            ((ToolBarActionListener)fragment.getActivity()).onSearchSubmit(query);
        }
        // True tells the SearchView the submit was handled.
        return true;
    }
}
