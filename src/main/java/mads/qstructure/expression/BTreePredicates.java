package mads.qstructure.expression;

public class BTreePredicates {
	private BTNode root;
	private int size;
	private Formula owner;

	/**
	 * The tree starts as a single empty root, so size is 1, not 0, and isEmpty stays false.
	 */
	public BTreePredicates(Formula or) {
		owner = or;
		root = new BTNode(null, null, null, null);
		size = 1;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return (size == 0);
	}

	public boolean isInternal(BTNode v) {
		return ((v.getLeft() != null) && (v.getRight() != null));
	}

	public boolean isExternal(BTNode v) {
		return ((v.getLeft() == null) && (v.getRight() == null));
	}

	public boolean isRoot(BTNode v) {
		return v == this.root();
	}

	public BTNode root() { // get the root node
		return root;
	}

	public void setRoot(BTNode v) { // assign root node
		if (v != null) {
			this.root = v;
		}
	}

	public BTNode leftChild(BTNode v) {
		return v.getLeft();
	}

	public BTNode rightChild(BTNode v) {
		return v.getRight();
	}

	/**
	 * The node must have a parent; calling this on the root dereferences a null parent.
	 */
	public BTNode sibling(BTNode v) {
		BTNode parent = this.parent(v);
		BTNode left = this.leftChild(parent);
		if (v == left) {
			return this.rightChild(parent);
		} else {
			return left;
		}
	}

	public BTNode parent(BTNode v) {
		return v.getParent();
	}

	public Object replaceElement(BTNode v, Object e) {
		Object temp = v.element();
		v.setElement(e);
		return temp;
	}

	public void swapElements(BTNode v, BTNode w) {
		Object temp = w.element();
		w.setElement(v.element());
		v.setElement(temp);
	}

	/**
	 * Each expansion adds two empty leaves, raising size by 2; internal nodes are left unchanged.
	 */
	public void expandExternal(BTNode v) {
		if (this.isExternal(v)) {
			v.setLeft(new BTNode(null, v, null, null));
			v.setRight(new BTNode(null, v, null, null));
			size = size + 2;
		}
	}

	/**
	 * Removing the root only clears its element; size is unchanged.
	 */
	public void removeAboveExternal(BTNode v) {
		BTNode sib;
		if (this.isRoot(v)) {
			v.setElement(null);
		} else if (this.isExternal(v)) {
			BTNode u = this.parent(v);
			sib = this.sibling(v);
			if (this.isRoot(u)) {
				sib.setParent(null);
				root = sib;
			} else {
				BTNode gp = this.parent(u);
				if (gp == null) {
					gp = root;
				}
				// The side to relink is chosen by comparing the parent node itself with the
				// grandparent's left child.
				if (u == this.leftChild(gp)) {
					gp.setLeft(sib);
				} else {
					gp.setRight(sib);
				}
				sib.setParent(this.parent(u));
			}
			// The leaf and its parent leave the tree together, so size drops by 2.
			size -= 2;
		}
	}
	
	public void insertLeaf(Object elem) {
		// The first leaf fills the empty root in place; every later leaf adds a connector and a
		// leaf, so size grows by 2.
		if ((root.element() == null) && (size == 1)) {
			root.setElement(elem);
		} else {
			// the old tree and the new leaf are joined under an AND connector
			LogicalConnector	connector = new LogicalConnector(191);
			BTNode parent = new BTNode(connector, null,null,null);
			// The old root node itself goes under the connector, so its children's parent links
			// stay right.
			BTNode newRoot = root;
			newRoot.setParent(parent);
			BTNode newNode = new BTNode(elem,parent,null,null);
			
			root = parent;
			root.setLeft(newRoot);
			root.setRight(newNode);
			size = size + 2;
		}
	}
}
