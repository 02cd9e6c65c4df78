/*
 * Callback for TreeNode.traverse, flagged first or last among its siblings.
 */
package com.belnevia.listair.model;

public interface NodeVisitor {
	abstract void visit(MediaNode node, Object user, Boolean first, Boolean last);
}
