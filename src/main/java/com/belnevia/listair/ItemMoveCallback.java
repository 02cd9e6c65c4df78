/*
 * Node visitor that copies into the node the children of the matching entry the activity finds
 * among its parent's children. When the visit reports children, it also rewrites the child ids of
 * that entry's parent in the content table.
 */
package com.belnevia.listair;

import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.NodeVisitor;

class ItemMoveCallback implements NodeVisitor {

	private final ContentActivity activity;

	ItemMoveCallback(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void visit(MediaNode node, Object payload, Boolean isValid,
			Boolean hasChildren) {
		
		// The node must have a parent, or reading parent.children throws.
		MediaNode parent = node.getParent();
		MediaNode update = activity.findNode(parent.children, node);
		node.children = update.children;
		
		// hasChildren is a Boolean, so a null flag throws when unboxed.
		if (hasChildren){
			activity.contentTable.updateChildIds(update.getParent());
		}
	}
}
