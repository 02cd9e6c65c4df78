/*
 * Forwards a tap on the add-text control to the host activity, cast to ToolBarActionListener, as
 * the add_text action with the long-press flag false.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

class ContentAddTextClickListener implements View.OnClickListener {

    final ContentActionToolBarFragment owner;

    ContentAddTextClickListener(ContentActionToolBarFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        ((ToolBarActionListener) owner.getActivity()).onToolBarAction(R.id.add_text, false);
    }


}
