/*
 * Reports a long press on the add-text control to the host activity as the add_text action, with
 * the long-press flag true.
 */
package com.belnevia.listair.fragment.toolbar;

import android.view.View;

import com.belnevia.listair.R;

class ContentAddTextLongClickListener implements View.OnLongClickListener {
    final ContentActionToolBarFragment owner;

    ContentAddTextLongClickListener(ContentActionToolBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        ((ToolBarActionListener) owner.getActivity()).onToolBarAction(R.id.add_text, true);
        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }


}
