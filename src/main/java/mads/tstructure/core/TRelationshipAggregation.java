package mads.tstructure.core;

/**
 * Aggregation relationship: the objects of one role are parts of those of the other.
 */
public class TRelationshipAggregation extends TRelationshipKind {

	/**
	 * Only passes the owner up; aggregation holds no state of its own.
	 */
	public TRelationshipAggregation(TRelationshipType owner) {
		super(owner);
	}
}
