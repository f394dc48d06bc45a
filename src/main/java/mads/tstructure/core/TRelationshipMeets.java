package mads.tstructure.core;

/**
 * Synchronization relationship: the life cycle of the first object meets that of the second.
 */
public class TRelationshipMeets extends TRelationshipSynchronization {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipMeets(TRelationshipType owner) {
		super(owner);
	}
}
