package com.belnevia.listair.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.model.MediaNode;

import java.util.ArrayList;

/**
 * Reads every row of a category table and, for each one, looks up the
 * row count of its content table.
 */
public class NoteCursorLoader extends AsyncTaskLoader
{
    private CategoryTable source;
    private ArrayList results;

    public NoteCursorLoader(Context context, CategoryTable source) {
        super(context);
        this.source = source;
        this.results = new ArrayList();
    }

    @Override
    public Object loadInBackground() {
        return collect();
    }

    public ArrayList collect() {
        // Each load starts a new list, so a reload does not add the rows again.
        results = new ArrayList();
        source.openDatabase();
        readAll(source.queryAll());
        source.closeDatabase();
        return results;
    }

    public void readAll(Cursor cursor) {
        // An empty cursor leaves results unchanged.
        if (cursor.moveToFirst()) {
            do {
                readRow(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void readRow(Cursor cursor) {
        MediaNode node = new MediaNode();
        bindItem(node, cursor);
        // The content table is picked by the category's groupId and this row's _id.
        ContentTable table = ContentTable.getInstance(getContext(), node.groupId, node.itemId);
        table.openDatabase();
        long count = table.countRows();
        // Stores the count minus one, floored at zero: 5 rows give 4, while 1 or 0 rows give 0.
        if ((count - 1) == -1) {
            node.setNoteCount(0);
        } else {
            node.setNoteCount(count - 1);
        }
        table.closeDatabase();
        results.add(node);
    }

    private void bindItem(MediaNode node, Cursor cursor) {
        node.index = cursor.getInt(cursor.getColumnIndex("_id"));
        node.setSource(cursor.getString(cursor.getColumnIndex("name")));
        node.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
        node.formatDate();
        node.timestamp = cursor.getLong(cursor.getColumnIndex("opentime"));
        node.rating = cursor.getInt(cursor.getColumnIndex("rating"));
        node.start = cursor.getInt(cursor.getColumnIndex("position"));
        node.groupId = source.groupId;
        node.itemId = node.index;
    }
}
