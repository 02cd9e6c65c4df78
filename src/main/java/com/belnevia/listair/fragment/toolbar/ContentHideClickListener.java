/*
 * Turns a tap on the hide control into a hide toolbar action for the host activity, with the
 * long-press flag false.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

class ContentHideClickListener implements View.OnClickListener {
    final ContentActionToolBarFragment owner;

    ContentHideClickListener(ContentActionToolBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((ToolBarActionListener) owner.getActivity()).onToolBarAction(R.id.hide, false);
    }
}
