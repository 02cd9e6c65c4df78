/*
 * Stores a node's children in order, with a second list of their index values that skips
 * duplicates. Adding, inserting and removing a child keeps both lists and the child's parent link
 * in step. addChild and insertChild cast this to MediaNode, so they only work on a MediaNode.
 * traverse walks children depth-first, visiting each node before its own children; DepthVisitor
 * and CountVisitor write their results into the package fields depthMax and nodeCount, which
 * getMaxDepth and countNodes reset before the walk.
 */
package com.belnevia.listair.model;

import com.belnevia.listair.database.tables.ContentTable;

import java.util.ArrayList;
import java.util.List;

public class TreeNode extends Base {
	public List children = new ArrayList();
	private List childIndices = new ArrayList();
	private MediaNode parent;
	/**
	 * Scratch results of the visitors, valid only right after getMaxDepth or countNodes.
	 */
	int nodeCount, depthMax;
		
	public MediaNode addChild(MediaNode node) {
		children.add(node);
		appendIndex(node.index);
		node.setParent((MediaNode) this);
		return node;
	}
	public MediaNode insertChild(MediaNode node, int position) {
		children.add(position, node);
		insertIndex(position, node.index);
		node.setParent((MediaNode) this);
		return node;
	}

	/**
	 * A repeated index value is skipped, so childIndices can hold fewer entries than children.
	 */
	public void insertIndex(int position, int index) {
        if (!childIndices.contains(index))
        	childIndices.add(position, index);
	}
	public void appendIndex(int index) {
        if (!childIndices.contains(index))
        	childIndices.add(index);
	}
	public void setParent(MediaNode node) {
		this.parent = node;
	}

	public MediaNode removeChild(MediaNode node) {
    	// node must be a child. Otherwise indexOf gives -1 and remove(-1) throws.
    	int index = children.indexOf(node);
		MediaNode result = (MediaNode) children.remove(index);
		result.setParent(null);
    	// index is now a position in childIndices, and remove(int) removes by position, not by
    	// value. A child whose shared index went with an earlier child finds -1 and removes none.
    	index = childIndices.indexOf(result.index);
    	if (index != -1) childIndices.remove(index);
		return result;
	}
	public int indexOfChild(MediaNode node) {
		return children.indexOf(node);
	}
	public List getIndices() {
		return childIndices;			
	}
	public MediaNode getParent() {
		return parent;			
	}
	public int getIndexCount() {
		return childIndices.size(); 
	}
	public int getChildCount() {
		return children.size(); 
	}
	/**
	 * Example: indices [3, 7, 9] give "3,7,9", and an empty list gives null rather than "".
	 */
	public String joinIndices() {
		String result = null;
		int n = childIndices.size();
		if (n == 0)
			result = null;
		else {
			StringBuilder sb = new StringBuilder();
			sb.append(childIndices.get(0));
			for (int i = 1; i < n; i++)
				sb.append("," + childIndices.get(i));
			result = sb.toString();
		}
		return result;
	}

	/**
	 * removeChild shifts the list left, so the loop always takes element 0. Each detached child
	 * then clears its own subtree.
	 */
	public void clearChildren() {
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			MediaNode child = (MediaNode)children.get(0);
			removeChild(child);
			child.clearChildren();
		}
		childIndices.clear();
		children.clear();
	}

	/**
	 * Example: at depth 1, with the deepest descendant at depth 3, the result is 3 - 1 + 1 = 3. A
	 * childless node at depth 0 gives 1.
	 */
	public int getMaxDepth() {
		this.depthMax = 0;
		traverse(new DepthVisitor(this), null);
		return depthMax - depth + 1;
	}
	public int countNodes() {
		this.nodeCount = 0;
		traverse(new CountVisitor(this), null);
		return nodeCount;
	}

	/**
	 * Recurses before deleteNote, so deletion runs bottom-up. Every child is deleted, also where
	 * children share an index.
	 */
	public void deleteDescendants(ContentTable table) {
		// The index count, not the child count, decides whether any deletion happens.
		if (getIndexCount() > 0) {
			int n = getChildCount();
			for (int i = 0; i < n; i++) {
				MediaNode child = (MediaNode)children.get(i);
				child.deleteDescendants(table);
				table.deleteNote(child);
			}
		}
	}
	/**
	 * Does not visit this node itself. first and last refer to position among siblings, so an only
	 * child gets both true.
	 */
	public void traverse(NodeVisitor visitor, Object user) {
		int n = children.size();
		for (int i = 0; i < n; i++) {
			MediaNode node = (MediaNode)children.get(i);
			visitor.visit(node, user, i == 0, i == n-1);
			node.traverse(visitor, user);
		}
	}
}
