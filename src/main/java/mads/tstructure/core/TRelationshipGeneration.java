package mads.tstructure.core;

/**
 * Generation relationship: the objects of one role produce those of the other.
 */
public class TRelationshipGeneration extends TRelationshipKind {

	/**
	 * Only passes the owner up; generation holds no state of its own.
	 */
	public TRelationshipGeneration(TRelationshipType owner) {
		super(owner);
	}
}
