package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.SearchView;
import android.view.View;

/**
 * Close button handler. It keeps its own SearchView reference, taken from the view that created
 * it.
 */
class GroupSearchCloseListener implements View.OnClickListener{

    final GroupToolBarV2Fragment fragment;
    final SearchView searchView;

    GroupSearchCloseListener(GroupToolBarV2Fragment fragment, SearchView searchView){
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view){
        searchView.setQuery("", false);
        ((ToolBarActionListener)fragment.getActivity()).onSearchCleared();
    }
}
