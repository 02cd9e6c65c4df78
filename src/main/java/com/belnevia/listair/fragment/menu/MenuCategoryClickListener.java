/*
 * Shared click handler for every category-menu button: it closes the menu and reports the pressed
 * button's id as a plain click.
 */
package com.belnevia.listair.fragment.menu;

import android.view.View;

class MenuCategoryClickListener implements View.OnClickListener {
    final MenuCategoryDialogFragment owner;

    MenuCategoryClickListener(MenuCategoryDialogFragment fragment) { owner = fragment; }

    public void onClick(View v) {
        owner.dialog.dismiss();
        owner.dialog = null;
        owner.listener.onMenuItemClicked(v.getId(), false);
    }
}
