/*
 * Turns group toolbar menu clicks into string maps for the host activity: the search item sends
 * order change_search with value go, and the dots item sends order dots.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belnevia.listair.R;

import java.util.HashMap;

class GroupMenuListener implements Toolbar.OnMenuItemClickListener {

    final GroupToolBarFragment groupFragment;

    GroupMenuListener(GroupToolBarFragment groupFragment){
        this.groupFragment = groupFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item){
        ToolBarActionListener actionListener = (ToolBarActionListener)groupFragment.getActivity();
        // A new map per click keeps entries from earlier clicks out.
        HashMap<String,String> map = new HashMap();
        int id = item.getItemId();
        if (id == R.id.menu_searchv1) {
            map.put("order", "change_search");
            map.put("value", "go");
            actionListener.onToolBarMap(map);
            return true;
        }else if (id == R.id.dots) {
            map.put("order", "dots");
            actionListener.onToolBarMap(map);
        }
        // Ids that do not return earlier end here and are reported to the toolbar as not handled.
        return false;
    }
}
