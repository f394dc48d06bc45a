package mads.tstructure.core;

/**
 * Synchronization relationship: the life cycle of the first object finishes that of the second.
 */
public class TRelationshipFinishes extends TRelationshipSynchronization {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipFinishes(TRelationshipType owner) {
		super(owner);
	}
}
