package mads.tstructure.core;

/**
 * Equivalence relationship: the linked objects represent the same real-world entity.
 */
public class TRelationshipEquivalence extends TRelationshipKind {

	/**
	 * Only passes the owner up; equivalence holds no state of its own.
	 */
	public TRelationshipEquivalence(TRelationshipType owner) {
		super(owner);
	}
}
