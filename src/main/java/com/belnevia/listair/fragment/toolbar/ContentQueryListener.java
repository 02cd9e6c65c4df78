package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.SearchView;

class ContentQueryListener implements SearchView.OnQueryTextListener {

    final CategoryToolBarV2Fragment owner;

    ContentQueryListener(CategoryToolBarV2Fragment owner){
        this.owner = owner;
    }

    @Override
    public boolean a(String newText){
        return true;
    }

    @Override
    public boolean b(String query){

        if(query == null || query.equals("")){
            ((ToolBarActionListener)owner.getActivity()).onSearchCleared();
        }else{
            ((ToolBarActionListener)owner.getActivity()).onSearchSubmit(query);
        }
        return true;
    }
}
