package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

/**
 * Sends add_text with longClick true. Returns true, so a plain click does not also fire.
 */
class CategoryAddLongClickListener implements View.OnLongClickListener{

    final FCategoryToolBar_u toolBar;

    CategoryAddLongClickListener(FCategoryToolBar_u toolBar){
        this.toolBar = toolBar;
    }

    @Override
    public boolean onLongClick(View view){
        ToolBarActionListener actionListener = (ToolBarActionListener)toolBar.getActivity();
        actionListener.onToolBarAction(R.id.add_text, true);
        return true;
    }
}
