/*
 * Sends add_text with longClick true from the group toolbar's add control to the host activity.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

class GroupAddLongClickListener implements View.OnLongClickListener{

    final FGroupToolBar_u toolBar;

    GroupAddLongClickListener(FGroupToolBar_u toolBar){
        this.toolBar = toolBar;
    }

    @Override
    public boolean onLongClick(View view){
        ToolBarActionListener actionListener = (ToolBarActionListener)toolBar.getActivity();
        actionListener.onToolBarAction(R.id.add_text, true);
        // Consuming the long press keeps the ordinary click listener from firing after it.
        return true;
    }
}
