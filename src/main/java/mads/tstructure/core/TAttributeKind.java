package mads.tstructure.core;

import java.io.Serializable;

/**
 * The kind of an attribute definition: simple (TAttributeSimple) or complex (TAttributeComplex).
 */
public abstract class TAttributeKind implements Serializable {

	/**
	 * Each kind points to exactly one definition, which is why inheritedCopy builds a new kind
	 * instead of sharing this one.
	 */
	protected TAttributeDefinition owner;

	protected TAttributeKind(TAttributeDefinition owner) {
		this.owner = owner;
	}

	/**
	 * Returns the definition this kind belongs to.
	 */
	public TAttributeDefinition getOwner() {
		return owner;
	}

	/**
	 * Returns a copy of this kind for the plain inherited copy of its definition.
	 */
	abstract TAttributeKind inheritedCopy(TAttributeDefinition definition);
}
