/*
 * Reacts to the group search action view collapsing: the activity first gets onSearchCleared, then
 * a map with order change_search and value back.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import java.util.HashMap;

class GroupSearchBackMenuListener implements MenuItemCompat.OnActionExpandListener{

    final GroupSearchFragment fragment;

    GroupSearchBackMenuListener(GroupSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item){
        // Returning true allows the expand; the activity is not told about it.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item){
        ((ToolBarActionListener)fragment.getActivity()).onSearchCleared();

        ToolBarActionListener callback = ((ToolBarActionListener)(fragment.getActivity()));
        HashMap map = new HashMap();
        map.put("order","change_search");
        map.put("value","back");
        callback.onToolBarMap(map);
        // Returning true lets the collapse finish after both reports are sent.
        return true;
    }
}
