/*
 * Forwards a click on the category toolbar's favorite_sort control to the host activity as a short
 * (not long) toolbar action.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

class FavoriteSortClickListener implements View.OnClickListener{

    final FCategoryToolBar_u toolBar;

    FavoriteSortClickListener(FCategoryToolBar_u toolBar){
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View view){
        // The cast throws ClassCastException if the activity does not implement
        // ToolBarActionListener.
        ToolBarActionListener actionListener = (ToolBarActionListener)toolBar.getActivity();
        actionListener.onToolBarAction(R.id.favorite_sort, false);
    }
}
