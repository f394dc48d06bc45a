package mads.tstructure.core;

import mads.tstructure.domains.TDomain;

/**
 * The kind of a simple attribute definition: its values come from a domain.
 */
public class TAttributeSimple extends TAttributeKind {

	private TDomain domain;

	public TAttributeSimple(TAttributeDefinition owner) {
		super(owner);
	}

	/**
	 * Returns the domain of the values, or null while undefined.
	 */
	public TDomain getDomain() {
		return domain;
	}

	public void setDomain(TDomain domain) {
		this.domain = domain;
	}

	TAttributeKind inheritedCopy(TAttributeDefinition definition) {
		TAttributeSimple copy = new TAttributeSimple(definition);
		// The domain object is shared with the supertype's kind; only the kind is new, owned by
		// the inheriting definition.
		copy.domain = domain;
		return copy;
	}
}
