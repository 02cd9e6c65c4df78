/*
 * Loads the rows under one parent from a GroupTable off the main thread and returns them as
 * MediaNode objects. loadInBackground calls loadCategories, which opens the table and queries by
 * the constructor's parent. It binds each cursor row through readAll, readCategory and
 * bindCategory, then closes the cursor and the table.
 */
package com.belnevia.listair.database.access.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.database.tables.GroupTable;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;

import java.util.ArrayList;

// 別スレッドで実行するためのクラス
public class CategoryListLoader extends AsyncTaskLoader {
    private GroupTable database;
    private Base parent;
    /**
     * Made anew by each call to loadCategories.
     */
    private ArrayList categories;

    /**
     * The table and parent are kept for every later load. The list is set here so readCategory can
     * append before any load has run.
     */
    public CategoryListLoader(Context context, GroupTable db, Base state) {
        super(context);
        database = db;
        parent = state;
        categories = new ArrayList();
    }

    private void bindCategory(MediaNode category, Cursor cursor) {
        // Columns are found by name, so the query must return _id, name, lastupdate and position.
        category.index = cursor.getInt(cursor.getColumnIndex("_id"));
        category.setSource(cursor.getString(cursor.getColumnIndex("name")));
        category.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
        category.formatDate();
        category.start = cursor.getInt(cursor.getColumnIndex("position"));
        // Here groupId is the category's own id rather than one taken from a table.
        category.groupId = category.index;
    }

    // カテゴリーを読み込み
    public void readAll(Cursor cr) {
        // moveToFirst is false for an empty cursor, so a query with no rows gives an empty list.
        if (cr.moveToFirst()) {
            do {
                readCategory(cr);
            } while (cr.moveToNext());
        }
    }

    public void readCategory(Cursor cr) {
        MediaNode category = new MediaNode();
        this.bindCategory(category, cr);
        // 変数に追加
        categories.add(category);
    }

    @Override
    public Object loadInBackground() {
        return this.loadCategories();
    }

    // 一覧を取得しArrayListとして返す。
    public ArrayList loadCategories() {
        categories = new ArrayList();
        database.openDatabase();

        Cursor cr = database.queryItem(parent);
        readAll(cr);
        cr.close();

        database.closeDatabase();

        return categories;
    }
}
