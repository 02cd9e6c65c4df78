/*
 * Handles picks in the favorites overflow popup: position 0 resets ratings and wipes the favorite
 * table, position 1 opens settings, and the popup is dismissed whatever was picked.
 */
package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.model.Base;

class FavoriteMenuClickListener implements AdapterView.OnItemClickListener {

    final FavoriteActivity activity;

    FavoriteMenuClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                //	リストを全て削除
                int count = activity.listAdapter.getCount();
                // Starts at 1, so row 0 is never passed to resetRating. The table is then
                // emptied and the list reloaded.
                for (int i = 1; i < count; i++) {
                    Base localItem = (Base) activity.listAdapter.getItem(i);
                    activity.resetRating(localItem);
                }
                // The table is opened only for deleteAll and closed right after; loadFavorites
                // then reloads the list from the emptied table.
                activity.favoriteDatabase.openDatabase();
                activity.favoriteDatabase.deleteAll();
                activity.favoriteDatabase.closeDatabase();
                activity.loadFavorites();
                break;
            case 1:
                //	アプリの設定画面
                activity.openSettings();
                break;
        }
        activity.overflowMenu.dismiss();
    }
}
