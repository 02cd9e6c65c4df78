/*
 * Finishes a group paste once the loader returns its rows: an empty result shows a toast,
 * otherwise the first row is handed to pasteAt with the held item as the entry it replaces.
 */
package com.belnevia.listair;

import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

class GroupPasteCallback implements ResultListener {

    final GroupActivity activity;
    final int position;
    final Base item;

    GroupPasteCallback(GroupActivity activity, int position, Base item) {
        this.activity = activity;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        int count = items.size();
        if (count == 0) {
            Utils.showToast(activity.context, activity.getString(R.string.no_pasteitem));
        } else {
            // -1 is the top, paste_btn1 above the selected row (0) and paste_btn2 below it (1);
            // other values are ignored.
            switch (position) {
                case -1:
                    //	最上部に移動
                    activity.pasteAt(-1, (Base) items.get(0), item);
                    break;
                case R.id.paste_btn1:
                    //	選択アイテムの上に貼り付け
                    activity.pasteAt(0, (Base) items.get(0), item);
                    break;
                case R.id.paste_btn2:
                    //	選択アイテムの下に貼り付け
                    activity.pasteAt(1, (Base) items.get(0), item);
                    break;
            }
        }
    }
}
