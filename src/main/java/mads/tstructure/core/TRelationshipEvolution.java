package mads.tstructure.core;

/**
 * Evolution relationship: the objects of one role become those of the other.
 */
public class TRelationshipEvolution extends TRelationshipKind {

	/**
	 * Only passes the owner up; evolution holds no state of its own.
	 */
	public TRelationshipEvolution(TRelationshipType owner) {
		super(owner);
	}
}
