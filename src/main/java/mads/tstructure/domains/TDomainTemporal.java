package mads.tstructure.domains;

import mads.tstructure.utils.TList;

/**
 * A predefined temporal domain. Temporal is the generic one and holds the temporal methods;
 * InstantSet, IntervalSet, Instant and Interval specialise it. There is one object per temporal
 * domain, shared by all schemas.
 */
public class TDomainTemporal extends TDomain {

	/** All temporal domains, the generic one first. */
	static final TList PREDEFINED = new TList();

	/**
	 * PREDEFINED is declared first so it exists when this constructor adds to it. TEMPORAL is
	 * built before the static block so the four specialised domains can name it as supertype.
	 */
	public static final TDomainTemporal TEMPORAL = new TDomainTemporal("Temporal", null);

	static {
		new TDomainTemporal("InstantSet", TEMPORAL);
		new TDomainTemporal("IntervalSet", TEMPORAL);
		new TDomainTemporal("Instant", TEMPORAL);
		new TDomainTemporal("Interval", TEMPORAL);
		// Only the generic domain receives the predefined methods.
		TEMPORAL.addPredefinedMethods();
	}

	private TDomainTemporal(String name, TDomainTemporal supertype) {
		super(name, supertype);
		PREDEFINED.add(this);
	}

	/**
	 * A deserialized temporal domain is replaced by the shared one.
	 */
	private Object readResolve() {
		// Keeps one object per temporal domain after deserialization, so identity comparisons
		// still match. An unknown name keeps the object that was read.
		Object shared = PREDEFINED.searchByName(name);
		return shared != null ? shared : this;
	}
}
