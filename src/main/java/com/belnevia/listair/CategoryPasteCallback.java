/*
 * Finishes a paste in the category list once the loader returns its rows: an empty result shows a
 * toast, otherwise the first loaded row is placed at the top, above or below the selected row
 * through pasteAt.
 */
package com.belnevia.listair;

import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

class CategoryPasteCallback implements ResultListener {

    final CategoryActivity activity;
    final Base item;
    final int pasteMode;

    CategoryPasteCallback(CategoryActivity activity, Base item, int pasteMode) {
        this.activity = activity;
        this.item = item;
        this.pasteMode = pasteMode;
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        int count = items.size();
        if (count == 0) {
            Utils.showToast(activity.context, activity.getString(R.string.no_pasteitem));
        } else {
            // Only the first loaded row is used, and it takes over the held item's selected flag.
            Base loaded = (Base) items.get(0);
            loaded.selected = item.selected;

            // -1 maps to the top, paste_btn1 to above (0) and paste_btn2 to below (1); any other
            // mode does nothing.
            switch (pasteMode) {
                case -1:
                    //	最上部に移動
                    activity.pasteAt(-1, loaded, item);
                    break;
                case R.id.paste_btn1:
                    //	選択アイテムの上に貼り付け
                    activity.pasteAt(0, loaded, item);
                    break;
                case R.id.paste_btn2:
                    //	選択アイテムの下に貼り付け
                    activity.pasteAt(1, loaded, item);
                    break;
            }
        }
    }
}
