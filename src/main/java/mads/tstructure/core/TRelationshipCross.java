package mads.tstructure.core;

/**
 * Topological relationship whose linked objects have crossing geometries.
 */
public class TRelationshipCross extends TRelationshipTopological {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipCross(TRelationshipType owner) {
		super(owner);
	}
}
