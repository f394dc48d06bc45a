package mads.tstructure.core;

/**
 * Set-to-set relationship: links sets of objects; its roles (kind 551) also carry a cardinality of the relationship.
 */
public class TRelationshipSetToSet extends TRelationshipKind {

	/**
	 * Only passes the owner up; set-to-set roles carry the extra cardinality.
	 */
	public TRelationshipSetToSet(TRelationshipType owner) {
		super(owner);
	}
}
