/*
 * Saves a flat list of nodes as a tree in the content table, under a root row for the given Base.
 * saveList first creates or updates the root. In one transaction it then walks the list and asks
 * Utils.findParentItem for each entry's parent. Entries without a parent become depth-0 leaves
 * under the root; the rest go one level below their parent. The root is updated last. At most 1000
 * entries are saved.
 */
package com.belnevia.listair;

import android.content.Context;

import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.util.Utils;

import java.util.List;

public class TreeCopier {

    private static MediaNode createRootNode (Base base, ContentTable contentTable) {
        MediaNode root = new MediaNode();
        root.index = 1;
        // Depth -1 puts the root one level above the depth-0 leaves.
        root.depth = -1;
        root.groupId = base.groupId;
        root.itemId = base.index;
        contentTable.openDatabase();
        // When updateLevelAndChecked affects no row, replaceNote writes the root instead.
        if (contentTable.updateLevelAndChecked(root) == 0) {
            contentTable.replaceNote(root);
        }
        // This open/close pair is separate; saveList reopens the database for its transaction.
        contentTable.closeDatabase();
        return root;
    }

    private static Base appendNode (Context context, MediaNode node, MediaNode parentNode, ContentTable contentTable) {
        // 最大の深さは4です。
        if (parentNode.depth >= 4) {
            Utils.showToast(context, "階層が深すぎます。");
            return null;
        }

        node.setLastUpdate(Utils.currentTimeMillis());
        node.depth = parentNode.depth + 1;
        // The long row id is narrowed to int and set as the node's index before the node is
        // attached to its parent.
        node.setIndex((int) contentTable.insertNoteStrict(node));

        parentNode.addChild(node);

        // Child ids are rewritten after each append, so a parent with three children is written
        // three times.
        contentTable.updateChildIds(parentNode);

        return node;
    }

    private static void appendLeaf(MediaNode node, MediaNode parentNode, ContentTable contentTable) {
        node.setLastUpdate(Utils.currentTimeMillis());
        // Leaves always get depth 0 and use insertNote. The root's own row is written once by
        // updateNote at the end of saveList.
        node.depth = 0;
        node.index = (int) contentTable.insertNote(node);

        parentNode.addChild(node);
    }

	public static void saveList(Context context, Base base, List list) {
		ContentTable contentTable = ContentTable.getInstance(context, base.groupId, base.itemId);
		MediaNode root = createRootNode(base, contentTable);
		MediaNode parentNode;

		contentTable.openDatabase();
		contentTable.beginTransaction();

		for (int i = 0; i < list.size(); ++i) {
			MediaNode node = (MediaNode) list.get(i);

			// A null parent means the entry sits directly under the root.
			parentNode = Utils.findParentItem(list, i);
			if (parentNode == null) {
				appendLeaf(node, root, contentTable);
			} else {
				appendNode(context, node, parentNode, contentTable);
            }

            // The check runs after the insert: with 1500 entries, indexes 0 to 999 are saved (1000
            // entries), then a toast and break. With exactly 1000, no toast.
            if (i + 1 == 1000 && list.size() > 1000) {
				Utils.showToast(context, "最大値1000を超えました。超過分は、無視されます。");
				break;
			}
		}

        // The root is updated inside the transaction, after all its children were added.
        contentTable.updateNote(root);

		contentTable.endTransaction();

		contentTable.closeDatabase();
	}
}
