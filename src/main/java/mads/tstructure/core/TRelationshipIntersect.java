package mads.tstructure.core;

/**
 * Topological relationship whose linked objects have intersecting geometries.
 */
public class TRelationshipIntersect extends TRelationshipTopological {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipIntersect(TRelationshipType owner) {
		super(owner);
	}
}
