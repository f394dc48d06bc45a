package mads.tstructure.core;

import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
 * An is-a link: type1 is the parent (supertype) and type2 the child (subtype). Created by
 * TType.addIsa.
 */
public class TIsa extends TLink {

	TIsa(TType parent, TType child) {
		type1 = parent;
		type2 = child;
		parent.addSub(this);
		child.addSuper(this);
	}

	public TType getParent() {
		return type1;
	}

	public TType getChild() {
		return type2;
	}

	/**
	 * Removes the link; the child and its subtypes lose what they inherited through it.
	 * @throws InvalidDeleteException if the link was already removed
	 */
	public void delete() throws InvalidDeleteException {
		// A removed link is no longer among the child's supertypes, so a second delete throws
		// instead of unlinking again.
		if (!type2.getSuperTypes().contains(this))
			throw new InvalidDeleteException("The is-a link between " + type1.getName() + " and "
					+ type2.getName() + " does not exist any more.");
		type1.removeSub(this);
		type2.removeSuper(this);
		// Runs after both unlinks so that, when inherited properties are checked, the child no
		// longer counts the parent as a supertype.
		type2.cleanInheritance();
	}
}
