/*
 * Handles the group search view's close button: it empties the query without submitting, then
 * tells the activity the search was cleared.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.SearchView;
import android.view.View;

class GroupSearchCloseListener implements View.OnClickListener{

    final GroupSearchFragment fragment;
    final SearchView searchView;

    GroupSearchCloseListener(GroupSearchFragment fragment, SearchView searchView){
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view){
        // Submit false keeps onQueryTextSubmit from running, so the clear is reported only by the
        // next line.
        searchView.setQuery("", false);
        ((ToolBarActionListener)fragment.getActivity()).onSearchCleared();
    }
}
