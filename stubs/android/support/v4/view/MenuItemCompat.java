// Stand-in for the support library's MenuItemCompat: static helpers that call the framework's
// MenuItem action-view methods directly (the support library is served only as AARs).
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {

    private MenuItemCompat() {
    }

    /** Called when the item's action view expands (a) or collapses (b); false vetoes it. */
    public interface OnActionExpandListener {
        boolean a(MenuItem item);

        boolean b(MenuItem item);
    }

    /** getActionView. */
    public static View a(MenuItem item) {
        return item.getActionView();
    }

    /** expandActionView. */
    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }

    /** setOnActionExpandListener. */
    public static MenuItem a(MenuItem item, final OnActionExpandListener listener) {
        if (listener == null) {
            return item.setOnActionExpandListener(null);
        }
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return listener.a(menuItem);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return listener.b(menuItem);
            }
        });
    }

    /** The same call as a(MenuItem, OnActionExpandListener). */
    public static MenuItem setOnActionExpandListener(MenuItem item, OnActionExpandListener listener) {
        return a(item, listener);
    }
}
