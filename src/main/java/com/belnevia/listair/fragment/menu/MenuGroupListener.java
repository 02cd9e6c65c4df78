/*
 * The host of MenuGroupDialog implements this for button ids and closes.
 */
package com.belnevia.listair.fragment.menu;

public interface MenuGroupListener{
    void onMenuItemClicked(int id,Boolean isLongClick);
    void onMenuClosed(String source);
}
