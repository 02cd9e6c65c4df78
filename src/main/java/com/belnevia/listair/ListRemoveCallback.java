/*
 * Node visitor that removes each visited node from a list given at construction.
 */
package com.belnevia.listair;

import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.NodeVisitor;

import java.util.List;

class ListRemoveCallback implements NodeVisitor {

	private final List list;
	private final ContentActivity activity;

	ListRemoveCallback(ContentActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void visit(MediaNode node, Object payload, Boolean isValid,
			Boolean hasChildren) {
		// Since node is an object, this calls remove(Object): only the first equal element goes,
		// and nothing changes if none matches.
		list.remove(node);
	}
}
