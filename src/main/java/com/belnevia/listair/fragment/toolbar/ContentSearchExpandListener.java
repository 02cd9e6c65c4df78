/*
 * Lets the search action view expand unchanged. On collapse, it clears the search and sends a
 * change_search order with value back to the host activity's onToolBarMap.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import java.util.HashMap;

class ContentSearchExpandListener implements MenuItemCompat.OnActionExpandListener {

    final ContentSearchFragment owner;
    ContentSearchExpandListener(ContentSearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        ((ToolBarActionListener) owner.getActivity()).onSearchCleared();
        final ToolBarActionListener act = (ToolBarActionListener) owner.getActivity();



        HashMap<String, String> map = new HashMap<>();

        map.put("order", "change_search");
        map.put("value", "back");

        act.onToolBarMap(map);

        // True lets the search field collapse, as onMenuItemActionExpand lets it expand.
        return true;
    }
}
