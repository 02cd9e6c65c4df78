/*
 * Turns favorites-toolbar menu taps into order maps for the host activity's onToolBarMap. The
 * search item sends change_search with value go, and the dots item sends dots.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belnevia.listair.R;

import java.util.HashMap;

class FavoriteMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final FavoriteToolBarFragment owner;
    FavoriteMenuItemClickListener(FavoriteToolBarFragment owner){
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        HashMap<String, String> map = new HashMap<>();

        final ToolBarActionListener act = (ToolBarActionListener) owner.getActivity();
        // Any other item id leaves chosen false, so the toolbar treats that tap as unhandled.
        // Unlike the content toolbar, this one has no rating case.
        boolean chosen = false;
        switch (menuItem.getItemId()) {
            case R.id.menu_searchv1:
                map.put("order", "change_search");
                map.put("value", "go");


                act.onToolBarMap(map);
                chosen = true;
                break;
            case R.id.dots:
                map.put("order", "dots");
                act.onToolBarMap(map);
                chosen = true;
                break;
        }
        return chosen;
    }
}
