/*
 * Translates content-toolbar menu taps into string maps keyed by "order" and hands them to the
 * host activity's onToolBarMap. The boolean result tells the toolbar whether the tap was handled.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belnevia.listair.R;

import java.util.HashMap;

class ContentMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final ContentToolBarFragment owner;

    ContentMenuItemClickListener(ContentToolBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        final ToolBarActionListener act = (ToolBarActionListener) owner.getActivity();
        HashMap<String, String> map = new HashMap<>();

        // Stays false for any item id outside the three cases, so the toolbar treats such taps as
        // unhandled.
        boolean chosen = false;
        switch (menuItem.getItemId()) {
            case R.id.menu_searchv1:
                // The search item sends order change_search with value go.
                // ContentSearchExpandListener sends the same order with value back when search
                // collapses.
                map.put("order", "change_search");
                map.put("value", "go");
                act.onToolBarMap(map);

                chosen = true;
                break;
            case R.id.rating:
                map.put("order", "change_rating");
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
