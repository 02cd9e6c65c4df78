/*
 * Node visitor that removes each visited node from the content activity's adapter. The payload and
 * both flags are ignored.
 */
package com.belnevia.listair;

import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.NodeVisitor;

class AdapterRemoveCallback implements NodeVisitor {

	private final ContentActivity activity;

	AdapterRemoveCallback(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void visit(MediaNode node, Object payload, Boolean isValid,
			Boolean hasChildren) {

		activity.adapter.removeItem(node);
	}
}
