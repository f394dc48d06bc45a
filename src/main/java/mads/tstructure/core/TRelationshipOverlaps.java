package mads.tstructure.core;

/**
 * Synchronization relationship: the life cycle of the first object overlaps that of the second.
 */
public class TRelationshipOverlaps extends TRelationshipSynchronization {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipOverlaps(TRelationshipType owner) {
		super(owner);
	}
}
