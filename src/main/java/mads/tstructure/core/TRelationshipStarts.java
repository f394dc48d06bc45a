package mads.tstructure.core;

/**
 * Synchronization relationship: the life cycle of the first object starts that of the second.
 */
public class TRelationshipStarts extends TRelationshipSynchronization {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipStarts(TRelationshipType owner) {
		super(owner);
	}
}
