package mads.qstructure.expression;

/**
 * Node of the binary tree of predicates (BTreePredicates). Its element is an ElementaryPredicate
 * on a leaf and a LogicalConnector on an inner node; the element of an empty tree's root is null.
 */
public class BTNode {
	private Object element;
	private BTNode parent;
	private BTNode left;
	private BTNode right;

	/**
	 * The links are not made two-way here: giving a parent does not set that parent's left or
	 * right. The caller keeps both directions consistent.
	 */
	public BTNode(Object element, BTNode parent, BTNode left, BTNode right) {
		this.element = element;
		this.parent = parent;
		this.left = left;
		this.right = right;
	}

	public Object element() {
		return element;
	}

	public void setElement(Object element) {
		this.element = element;
	}

	public BTNode getParent() {
		return parent;
	}

	public void setParent(BTNode parent) {
		this.parent = parent;
	}

	public BTNode getLeft() {
		return left;
	}

	public void setLeft(BTNode left) {
		this.left = left;
	}

	public BTNode getRight() {
		return right;
	}

	public void setRight(BTNode right) {
		this.right = right;
	}
}
