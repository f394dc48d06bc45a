package mads.tstructure.core;

/**
 * Synchronization relationship: the life cycle of the first object lies within that of the second.
 */
public class TRelationshipDuring extends TRelationshipSynchronization {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipDuring(TRelationshipType owner) {
		super(owner);
	}
}
