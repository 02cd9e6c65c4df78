// Stand-in for the support library's MenuItemCompat: static helpers that call the framework's
// MenuItem action-view methods directly (the support library is served only as AARs).
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {

    private MenuItemCompat() {
    }

    /** Called when the item's action view expands or collapses; false vetoes it. */
    public interface OnActionExpandListener {
        boolean onMenuItemActionExpand(MenuItem item);

        boolean onMenuItemActionCollapse(MenuItem item);
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    public static boolean expandActionView(MenuItem item) {
        return item.expandActionView();
    }

    public static MenuItem setOnActionExpandListener(MenuItem item, final OnActionExpandListener listener) {
        if (listener == null) {
            return item.setOnActionExpandListener(null);
        }
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return listener.onMenuItemActionExpand(menuItem);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return listener.onMenuItemActionCollapse(menuItem);
            }
        });
    }
}
