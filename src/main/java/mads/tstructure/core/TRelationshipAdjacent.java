package mads.tstructure.core;

/**
 * Topological relationship whose linked objects have adjacent geometries (touching without sharing an interior).
 */
public class TRelationshipAdjacent extends TRelationshipTopological {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipAdjacent(TRelationshipType owner) {
		super(owner);
	}
}
