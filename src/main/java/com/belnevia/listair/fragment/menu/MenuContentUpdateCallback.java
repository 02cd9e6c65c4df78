/*
 * Tree visitor used when the item flag changes: each visited node copies its direct parent's flag
 * and is saved through the already open table.
 */
package com.belnevia.listair.fragment.menu;

import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.NodeVisitor;

class MenuContentUpdateCallback implements NodeVisitor {
    final MenuContentClickListener owner;
    final ContentTable table;

    MenuContentUpdateCallback(MenuContentClickListener clickListener, ContentTable table) {
        owner = clickListener;
        this.table = table;
    }

    public void visit(MediaNode node, Object arg, Boolean isFirst, Boolean isLast) {
        // A grandchild gets the new value only if its parent was visited and updated first.
        node.flagged = node.getParent().flagged;
        table.updateNote(node);
    }
}
