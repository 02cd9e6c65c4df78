/*
 * Loads the item rows under one parent off the main thread and returns Base objects that also
 * carry a note count. loadItems opens the CategoryTable, queries by the constructor's parent and
 * walks the cursor. For each row, readItem binds the columns and then opens that item's own
 * ContentTable to count its rows. Every item therefore costs one extra open, count and close of a
 * content table while the category cursor is still open.
 */
package com.belnevia.listair.database.access.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.model.Base;

import java.util.ArrayList;

// 別スレッドで実行するためのクラス
public class ItemListLoader extends AsyncTaskLoader {
    private CategoryTable database;
    private Base parent;
    /**
     * Made anew by each call to loadItems, which returns it.
     */
    private ArrayList items;

    public ItemListLoader(Context context, CategoryTable db, Base group) {
        super(context);
        database = db;
        parent = group;
        items = new ArrayList();
    }

    private void bindItem(Base item, Cursor cursor) {
        item.index = cursor.getInt(cursor.getColumnIndex("_id"));
        item.setSource(cursor.getString(cursor.getColumnIndex("name")));
        item.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
        item.formatDate();
        item.timestamp = cursor.getLong(cursor.getColumnIndex("opentime"));
        item.rating = cursor.getInt(cursor.getColumnIndex("rating"));
        item.start = cursor.getInt(cursor.getColumnIndex("position"));
        // groupId and itemId are the key pair readItem passes to ContentTable.getInstance to
        // reach this item's contents.
        item.groupId = database.groupId;
        item.itemId = item.index;
    }

    // カテゴリーを読み込み
    public void readAll(Cursor cr) {
        if (cr.moveToFirst()) {
            do {
                readItem(cr);
            } while (cr.moveToNext());
        }
    }

    public void readItem(Cursor cr) {
        Base item = new Base();
        this.bindItem(item, cr);

        // コンテンツがあるかどうかを確認するためにコンテントテーブルを取得
        ContentTable contentDatabase = ContentTable.getInstance(this.getContext(), item.groupId, item.itemId);
        contentDatabase.openDatabase();
        long count = contentDatabase.countRows();
        // One row is taken off the count, and an empty table gives 0 rather than -1: 5 rows give
        // 4, 1 row gives 0, and 0 rows give 0.
        if (count - 1 == -1) {
            item.setNoteCount(0);
        } else {
            item.setNoteCount(count - 1);
        }
        contentDatabase.closeDatabase();

        items.add(item);
    }

    @Override
    public Object loadInBackground() {
        return this.loadItems();
    }

    // 一覧を取得しArrayListとして返す。
    public ArrayList loadItems() {
        items = new ArrayList();
        // The cursor is closed before the table it came from, and the table stays open until every
        // row has been read.
        database.openDatabase();

        Cursor cr = database.queryItem(parent);
        readAll(cr);
        cr.close();
        database.closeDatabase();

        return items;
    }
}
