package mads.tstructure.core;

/**
 * Synchronization relationship: the life cycles of the linked objects are equal.
 */
public class TRelationshipEqualSynchro extends TRelationshipSynchronization {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipEqualSynchro(TRelationshipType owner) {
		super(owner);
	}
}
