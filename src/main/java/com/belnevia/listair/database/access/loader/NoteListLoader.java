/*
 * Loads a tree of notes off the main thread and returns it flattened. loadNotes queries the
 * top-level rows for the parent node, and readNote binds each row, adds it to the flat list and
 * links it to its parent. When a row lists child ids, loadChildren queries those rows and reads
 * them the same way, so the recursion runs depth first. The list thus holds each note followed by
 * all of its descendants, and the ContentTable must stay open until the whole recursion has
 * returned.
 */
package com.belnevia.listair.database.access.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.selection.SelectedNote;

import java.util.ArrayList;

// 別スレッドで実行するためのクラス
public class NoteListLoader extends AsyncTaskLoader {
    private MediaNode parent;
    private ArrayList notes;
    private Context context;
    private ContentTable database;

    public NoteListLoader(Context context, ContentTable db, MediaNode state) {
        super(context);
        this.context = context;
        database = db;
        parent = state;
        notes = new ArrayList();
    }

    // ノートを読み込み
    public void readNotes(Cursor cr, MediaNode node) {
        if (cr.moveToFirst()) {
            do {
                if(node == null) readNote(cr, null);
                else readNote(cr, node);
            } while (cr.moveToNext());
        }
        cr.close();
    }

    // ノートを子から再帰的に読み込み
    public void loadChildren(MediaNode node) {
        // The child ids bound from the childIDs column, together with this node's depth, select
        // the next level's rows.
        Cursor cr = database.queryByIds(node.getIndices(), node.depth);
        readNotes(cr, node);
    }

    // カーソルデータから変数にバインド
    public void bindNote(MediaNode note, Cursor cursor) {
        note.index = cursor.getInt(cursor.getColumnIndex("_id"));
        note.setSource(cursor.getString(cursor.getColumnIndex("note")));
        note.setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastupdate")));
        note.depth = cursor.getInt(cursor.getColumnIndex("level"));
        note.groupId = database.groupId;
        note.itemId = database.itemId;
        int checked = cursor.getInt(cursor.getColumnIndex("checked"));
        if(checked == 1) note.flagged = true;
        else note.flagged = false;
        // childIDs is a comma-separated id list: "3,7" appends 3 then 7. Null means no children,
        // and a trailing comma adds nothing because split with limit 0 drops trailing empty
        // strings.
        String childIDs = cursor.getString(cursor.getColumnIndex("childIDs"));
        if(childIDs != null) {
            for (String id : childIDs.split(",", 0)) {
                note.appendIndex(Integer.parseInt(id));
            }
        }
    }

    // ノートを読み込み
    public void readNote(Cursor cr, MediaNode parent) {
        MediaNode note = new MediaNode();
        this.bindNote(note, cr);
        SelectedNote.updateSelected(note);
        notes.add(note);
        if (parent != null) parent.addChild(note);
        if (note.getIndexCount() > 0) loadChildren(note);
    }

    @Override
    public Object loadInBackground() {
        return this.loadNotes();
    }

    // ノートを読み込みArrayListに変換して返す
    public ArrayList loadNotes() {
        // Each load starts a new list, so a reload does not add the notes again.
        notes = new ArrayList();
        database.openDatabase();
        Cursor cr = database.queryNote(parent);
        readNotes(cr, null);
        database.closeDatabase();
        return notes;
    }
}
