/*
 * Reads every row of a GroupTable in a background load and returns one MediaNode per row. collect
 * opens the table and passes the query cursor to readAll, which walks it row by row through
 * readRow and bindItem. The table is closed once the cursor is exhausted.
 */
package com.belnevia.listair.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.database.tables.GroupTable;
import com.belnevia.listair.model.MediaNode;

import java.util.ArrayList;

public class SimpleCursorLoader extends AsyncTaskLoader
{
    private GroupTable source;
    private ArrayList results;

    public SimpleCursorLoader(Context context, GroupTable source) {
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
        // Opened on each call without checking isOpen, and closed after readAll has released the
        // cursor.
        source.openDatabase();
        readAll(source.queryAll());
        source.closeDatabase();
        return results;
    }

    public void readAll(Cursor cursor) {
        // An empty cursor fails moveToFirst, so no row is read and the returned list is empty, but
        // the cursor is still closed.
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
        results.add(node);
    }

    private void bindItem(MediaNode node, Cursor cursor) {
        node.index = cursor.getInt(cursor.getColumnIndex("_id"));
        node.setSource(cursor.getString(cursor.getColumnIndex("name")));
        node.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
        node.formatDate();
        node.start = cursor.getInt(cursor.getColumnIndex("position"));
        // groupId takes the group's own _id; itemId is left unset.
        node.groupId = node.index;
    }
}
