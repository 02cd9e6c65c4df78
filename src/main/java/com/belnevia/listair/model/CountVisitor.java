/*
 * Adds one to the owning TreeNode's nodeCount per visited node; countNodes zeroes it first.
 */
package com.belnevia.listair.model;

class CountVisitor implements NodeVisitor {
	final TreeNode node;
	
	CountVisitor(TreeNode node) {
		this.node = node;
	}

	@Override
	public void visit(MediaNode node, Object user, Boolean first, Boolean last) {
		this.node.nodeCount++;
	}
}
