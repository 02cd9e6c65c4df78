/*
 * Handles the search view's close button: it empties the query without submitting, then tells the
 * activity the search was cleared.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.SearchView;
import android.view.View;

class CategorySearchCloseListener implements View.OnClickListener{

    final CategorySearchFragment fragment;
    final SearchView searchView;

    CategorySearchCloseListener(CategorySearchFragment fragment, SearchView searchView){
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view){
        // With submit false, onQueryTextSubmit is not triggered, so the clear is reported only by
        // the next line.
        searchView.setQuery("", false);
        ((ToolBarActionListener)fragment.getActivity()).onSearchCleared();
    }
}
