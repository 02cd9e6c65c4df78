/*
 * Node visitor that counts visits: the caller passes a one-element int array as payload, and each
 * visit adds one to its first slot.
 */
package com.belnevia.listair;

import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.NodeVisitor;

class CounterIncrementCallback implements NodeVisitor {

	private final ContentActivity activity;

	CounterIncrementCallback(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void visit(MediaNode node, Object payload, Boolean isValid,
			Boolean hasChildren) {

        // The payload must be a non-null int array with at least one slot, or the cast or the
        // increment throws.
        int[] count = (int[])payload;
        count[0]++;
	}
}
