package mads.tstructure.core;

/**
 * Topological relationship in which the geometry of one object is inside that of the other.
 */
public class TRelationshipInside extends TRelationshipTopological {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipInside(TRelationshipType owner) {
		super(owner);
	}
}
