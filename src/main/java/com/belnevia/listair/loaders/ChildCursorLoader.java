/*
 * Builds a flat list of MediaNode objects from a ContentTable in a background load, linking each
 * node under its parent. collect opens the table if needed, reads the root query through
 * readChildren, and closes the table. readRow binds each row with bindItem and adds it to results.
 * When the row lists child ids, loadChildren queries those ids and reads them along the same path.
 */
package com.belnevia.listair.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.model.MediaNode;

import java.util.ArrayList;

/**
 * Reads the rows of a content table and, recursively, the rows listed in
 * each node's child ids, attaching them to their parent node.
 */
public class ChildCursorLoader extends AsyncTaskLoader
{
    private ContentTable source;
    private ArrayList results;
    private Context context;

    public ChildCursorLoader(Context context, ContentTable source) {
        super(context);
        this.context = context;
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
        if (!source.isOpen()) {
            source.openDatabase();
        }
        // Roots are read with no parent. results ends up in pre-order, with each node added before
        // its children, and children also reach their parent through addChild.
        readChildren(source.queryRoot(), null);
        source.closeDatabase();
        return results;
    }

    public void readChildren(Cursor cursor, MediaNode parentNode) {
        if (cursor.moveToFirst()) {
            do {
                readRow(cursor, parentNode);
            } while (cursor.moveToNext());
        }
        // Nested cursors are closed in their own calls, so each cursor is closed only after every
        // row under it has been read.
        cursor.close();
    }

    public void readRow(Cursor cursor, MediaNode parentNode) {
        MediaNode node = new MediaNode();
        bindItem(node, cursor);
        results.add(node);
        if (null != parentNode) {
            parentNode.addChild(node);
        }
        if (node.getIndexCount() > 0) {
            loadChildren(node);
        }
    }

    public void loadChildren(MediaNode parentNode) {
        readChildren(source.queryByIds(parentNode.getIndices(), parentNode.depth), parentNode);
    }

    public void bindItem(MediaNode node, Cursor cursor) {
        node.index = cursor.getInt(cursor.getColumnIndex("_id"));
        node.setSource(cursor.getString(cursor.getColumnIndex("note")));
        node.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
        node.depth = cursor.getInt(cursor.getColumnIndex("level"));
        node.groupId = source.groupId;
        node.itemId = source.itemId;
        node.flagged = (1 == cursor.getInt(cursor.getColumnIndex("checked")))? true : false;
        String indices = cursor.getString(cursor.getColumnIndex("childIDs"));
        if (null != indices) {
            // With limit 0, trailing empty strings are dropped: "3,5,9," yields three indices
            // appended in order.
            String[] values = indices.split(",", 0);
            int length = values.length;
            for (int x = 0; x < length; x++) {
                node.appendIndex(Integer.parseInt(values[x]));
            }
        }
    }

}
