package mads.tstructure.core;

/**
 * Synchronization relationship: the life cycle of the first object ends before that of the second starts.
 */
public class TRelationshipBefore extends TRelationshipSynchronization {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipBefore(TRelationshipType owner) {
		super(owner);
	}
}
