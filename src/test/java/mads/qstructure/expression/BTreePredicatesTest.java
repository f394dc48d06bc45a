/*
 * Checks how BTreePredicates grows and shrinks: each inserted leaf is joined to the existing tree
 * under a new AND connector that becomes the root, and removeAboveExternal takes a leaf out
 * together with the connector above it.
 */
package mads.qstructure.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BTreePredicatesTest {

	@Test
	public void addJoinsTheTreeAndTheNewLeafUnderAnd() {
		BTreePredicates tree = new BTreePredicates(null);
		tree.insertLeaf("a");
		tree.insertLeaf("b");

		BTNode root = tree.root();
		assertEquals("AND", ((LogicalConnector) root.element()).getText());
		assertEquals("a", root.getLeft().element());
		assertEquals("b", root.getRight().element());
		assertSame(root, root.getLeft().getParent());
		// The size of three counts the AND connector as well as both leaves.
		assertEquals(3, tree.size());
	}

	@Test
	public void removeTakesLeavesOutUntilOneIsLeft() {
		BTreePredicates tree = new BTreePredicates(null);
		tree.insertLeaf("a");
		tree.insertLeaf("b");
		tree.insertLeaf("c");
		// Three inserts give AND(AND(a, b), c), so a and b sit two levels down.
		BTNode a = tree.root().getLeft().getLeft();
		BTNode b = tree.root().getLeft().getRight();

		// Removing b also removes its AND parent and lifts a into that place, leaving AND(a, c),
		// so the size goes from 5 to 3.
		tree.removeAboveExternal(b);
		// Removing a then takes out the root connector, leaving c as a parentless root and a size
		// of 1.
		tree.removeAboveExternal(a);

		assertEquals("c", tree.root().element());
		assertTrue(tree.isExternal(tree.root()));
		assertNull(tree.root().getParent());
		assertEquals(1, tree.size());
	}
}
