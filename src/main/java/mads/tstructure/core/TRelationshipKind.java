package mads.tstructure.core;

import java.io.Serializable;

/**
 * The kind of a relationship type beyond a plain association: aggregation, equivalence,
 * set-to-set, generation, evolution, or a topological or synchronization relationship. The
 * relationship type holds it through setKindDefinition.
 */
public abstract class TRelationshipKind implements Serializable {

	/**
	 * The relationship type this kind describes; it is set once at construction.
	 */
	protected TRelationshipType owner;

	protected TRelationshipKind(TRelationshipType owner) {
		this.owner = owner;
	}
}
