package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;

/**
 * A link between two types: a role (relationship and object type), an is-a link (supertype and
 * subtype) or a maybe link. type1 and type2 are the two types; each subclass says which is which.
 */
public abstract class TLink implements Nameable, Serializable {

	/**
	 * Set by the subclasses; the id is independent of the name.
	 */
	protected String name;
	private String id;
	protected TType type1;
	protected TType type2;
	/** The groups (TGroup) the link belongs to. */
	private final TList groups = new TList();

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Returns the groups the link belongs to.
	 */
	public TList getGroups() {
		return new TList(groups);
	}

	/**
	 * Called from the TGroup constructor; adding the same group twice has no effect.
	 */
	void addGroup(TGroup group) {
		if (!groups.contains(group))
			groups.add(group);
	}
}
