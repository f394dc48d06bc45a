package mads.tstructure.domains;

import mads.tstructure.utils.TList;

/**
 * A predefined basic domain: string, integer, real or boolean. There is one object per basic
 * domain, shared by all schemas, so domains can be compared with the constants below.
 */
public class TDomainBasic extends TDomain {

	/** All basic domains, in declaration order. */
	static final TList PREDEFINED = new TList();

	/**
	 * PREDEFINED must be declared above these constants, since each constructor adds to it and
	 * static fields initialise in textual order.
	 */
	public static final TDomainBasic STRING = new TDomainBasic("string");
	public static final TDomainBasic INTEGER = new TDomainBasic("integer");
	public static final TDomainBasic REAL = new TDomainBasic("real");
	public static final TDomainBasic BOOLEAN = new TDomainBasic("boolean");

	private TDomainBasic(String name) {
		super(name);
		PREDEFINED.add(this);
	}

	/**
	 * A deserialized basic domain (from a copy or a saved drawing) is replaced by the shared one.
	 */
	private Object readResolve() {
		// Keeps comparisons with the constants by identity working after deserialization.
		Object shared = PREDEFINED.searchByName(name);
		return shared != null ? shared : this;
	}
}
