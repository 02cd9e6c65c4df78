package com.belnevia.listair.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;

import java.util.ArrayList;

public class ItemCursorLoader extends AsyncTaskLoader
{
    private FavoriteTable source;
    private ArrayList results;

    public ItemCursorLoader(Context context, FavoriteTable source) {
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
        if (cursor.moveToFirst()) {
            do {
                readRow(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void readRow(Cursor cursor) {
        MediaNode node = new MediaNode();
        bindFavorite(node, cursor);
        // Rows whose index parses to -1 skip the count, and setNoteCount is not called for them.
        if (-1 != node.index) {
            // The content table is chosen by groupID and the parsed index.
            ContentTable table = ContentTable.getInstance(getContext(),
                    node.groupId, node.itemId);
            table.openDatabase();
            long count = table.countRows();
            // Same rule as NoteCursorLoader: count minus one, floored at zero, so 3 rows give 2.
            if ((count - 1) == -1) {
                node.setNoteCount(0);
            } else {
                node.setNoteCount(count - 1);
            }
            table.closeDatabase();
        }
        results.add(node);
    }

    private void bindFavorite(Base node, Cursor cursor) {
        node.favoriteKey = cursor.getString(cursor.getColumnIndex("_id"));
        // A key without an underscore leaves values with one element, so values[1] below throws
        // ArrayIndexOutOfBoundsException.
        String[] values = node.favoriteKey.split("_");
        node.setSource(cursor.getString(cursor.getColumnIndex("name")));
        node.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
        node.formatDate();
        node.timestamp = cursor.getLong(cursor.getColumnIndex("opentime"));
        node.start = cursor.getInt(cursor.getColumnIndex("position"));
        node.rating = cursor.getInt(cursor.getColumnIndex("rating"));
        node.groupId = cursor.getInt(cursor.getColumnIndex("groupID"));
        // the part of the id after the underscore is the row index
        node.index = Integer.parseInt(values[1]);
        node.itemId = node.index;
    }
}
