/*
 * Forwards a click on the group toolbar's add control to the host activity as the add_text action,
 * with longClick false.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

class GroupAddClickListener implements View.OnClickListener{

    final FGroupToolBar_u toolBar;

    GroupAddClickListener(FGroupToolBar_u toolBar){
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View view){
        // The activity must implement ToolBarActionListener, or this cast throws.
        ToolBarActionListener actionListener = (ToolBarActionListener)toolBar.getActivity();
        actionListener.onToolBarAction(R.id.add_text, false);
    }
}
