/*
 * Forwards a tap on the favorites add-text control to the host activity as the add_text toolbar
 * action, with the long-press flag false.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

class FavoriteAddTextClickListener implements View.OnClickListener {

    final FavoriteActionToolBarFragment owner;
    FavoriteAddTextClickListener(FavoriteActionToolBarFragment fragment) {
        owner = fragment;

    }

    @Override
    public void onClick(View view) {
        ((ToolBarActionListener) owner.getActivity()).onToolBarAction(R.id.add_text, false);
    }

}
