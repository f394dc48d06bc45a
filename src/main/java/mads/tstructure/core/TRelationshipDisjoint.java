package mads.tstructure.core;

/**
 * Topological relationship whose linked objects have disjoint geometries.
 */
public class TRelationshipDisjoint extends TRelationshipTopological {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipDisjoint(TRelationshipType owner) {
		super(owner);
	}
}
