/*
 * Listens for the favorite search action view expanding and collapsing: the expand is simply
 * allowed, and the collapse is reported to the host activity as two callbacks.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import java.util.HashMap;

class SearchBackMenuListener implements MenuItemCompat.OnActionExpandListener{

    final FavoriteSearchFragment searchToolBar;

    SearchBackMenuListener(FavoriteSearchFragment searchToolBar){
        this.searchToolBar = searchToolBar;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item){
        // Returning true allows the expand, with nothing reported to the activity.
        return true;
    }

    /**
     * First reports onSearchCleared, then sends order change_search with value back. Returns
     * true, so the search field collapses.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item){
        ((ToolBarActionListener)searchToolBar.getActivity()).onSearchCleared();

        ToolBarActionListener callback = ((ToolBarActionListener)(searchToolBar.getActivity()));
        // The map uses the same order key as the menu listeners' change_search go message, so the
        // activity tells the two apart by the value key.
        HashMap map = new HashMap();
        map.put("order","change_search");
        map.put("value","back");
        callback.onToolBarMap(map);
        return true;
    }
}
