package mads.tstructure.core;

/**
 * Topological relationship whose linked objects' geometries are equal.
 */
public class TRelationshipEqualTopo extends TRelationshipTopological {

	/**
	 * Only passes the owner up; this kind holds no state of its own.
	 */
	public TRelationshipEqualTopo(TRelationshipType owner) {
		super(owner);
	}
}
