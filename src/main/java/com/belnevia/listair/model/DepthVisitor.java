/*
 * Keeps in the owning TreeNode's depthMax the largest depth among visited nodes; getMaxDepth
 * resets it to zero first.
 */
package com.belnevia.listair.model;

class DepthVisitor implements NodeVisitor {
	final TreeNode node;
	
	DepthVisitor(TreeNode node) {
		this.node = node;
	}

	@Override
	public void visit(MediaNode node, Object user, Boolean first, Boolean last) {
		this.node.depthMax = (this.node.depthMax < node.depth) ? node.depth : this.node.depthMax; 
	}
}
