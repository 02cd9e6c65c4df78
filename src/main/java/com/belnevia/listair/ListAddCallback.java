/*
 * Node visitor that appends each visited node's source object to a list given at construction, so
 * a walk collects sources in visit order.
 */
package com.belnevia.listair;

import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.NodeVisitor;

import java.util.List;

class ListAddCallback implements NodeVisitor {

	private final List list;
	private final ContentActivity activity;

	ListAddCallback(ContentActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void visit(MediaNode node, Object payload, Boolean isValid,
			Boolean hasChildren) {
		// The source is added, not the node itself, so the list holds whatever getSource returns.
		list.add(node.getSource());
	}
}
