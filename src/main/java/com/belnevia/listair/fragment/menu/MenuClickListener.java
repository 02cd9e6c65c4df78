package com.belnevia.listair.fragment.menu;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final MenuGroupDialog owner;

    MenuClickListener(MenuGroupDialog owner) {
        this.owner = owner;
    }

    /**
     * The dialog is dismissed before the click is reported, and isLongClick is passed as false.
     */
    @Override
    public void onClick(final View view) {
        owner.dialog.dismiss();
        owner.dialog = null;
        owner.listener.onMenuItemClicked(view.getId(), false);
    }
}
