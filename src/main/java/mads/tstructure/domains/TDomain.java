package mads.tstructure.domains;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;

/**
 * A domain of values: the type of an attribute, of a method parameter or of a method result.
 * The predefined domains (basic, spatial, temporal) are shared objects that every schema lists;
 * the user-defined ones belong to one schema. A domain may have a supertype; a value of a subtype
 * can be used where the supertype is expected, and a subtype offers the methods of its supertype.
 */
public abstract class TDomain implements Nameable, Serializable {

	protected String name;
	protected String id;
	protected String comment;
	/** The methods declared on this domain itself, in creation order. */
	protected TList methods = new TList();
	/** The domain this one specialises, or null. */
	protected TDomain supertype;
	/** The domains that specialise this one directly. */
	protected TList subtypes = new TList();

	protected TDomain(String name) {
		this.name = name;
	}

	/**
	 * Creates a domain that specialises the given one (null for none).
	 */
	protected TDomain(String name, TDomain supertype) {
		this.name = name;
		this.supertype = supertype;
		// A subtype registers with its supertype as soon as it is built; nothing here detaches it
		// again.
		if (supertype != null) supertype.subtypes.add(this);
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the methods offered by this domain: those of its supertypes first, then its own.
	 * A domain without supertype returns its own list of methods, not a copy.
	 */
	public TList getMethods() {
		// Walks the supertype chain on each call, root first: for OrientedLine the list holds
		// Geo's methods, then those of SimpleGeo, Line and OrientedLine.
		if (supertype == null) return methods;
		TList all = new TList(supertype.getMethods());
		all.addAll(methods);
		return all;
	}

	/**
	 * Returns the domains whose values can be used where this domain is expected: this domain and
	 * all its subtypes, at any depth.
	 */
	public TList getRedeclarableDomains() {
		TList domains = new TList();
		domains.add(this);
		for (Iterator iter = subtypes.iterator(); iter.hasNext();) {
			// Depth first, this domain before its subtypes: for Line the result is Line,
			// OrientedLine.
			domains.addAll(((TDomain) iter.next()).getRedeclarableDomains());
		}
		return domains;
	}

	/**
	 * Adds the methods shared by the spatial and the temporal domains to this (generic) domain.
	 * The names are the generic ones; the query writer turns them into their spatial or temporal
	 * form ("meets" into "smeets" or "tmeets"). The first parameter is the value the method is
	 * applied to. Predicates return a boolean, the set operations and the unary methods a value
	 * of this domain, distance a real.
	 */
	protected void addPredefinedMethods() {
		String[] predicates = {"meets", "overlaps", "contains", "within", "disjoint", "intersects", "equal"};
		String[] operations = {"intersection", "union", "difference"};
		String[] unary = {"boundary", "start", "end"};
		for (int i = 0; i < predicates.length; i++)
			new TDomainMethod(predicates[i], this, TDomainBasic.BOOLEAN, 2);
		for (int i = 0; i < operations.length; i++)
			new TDomainMethod(operations[i], this, this, 2);
		// In all 7 predicates, 3 operations, distance and 3 unary methods: 14 methods.
		new TDomainMethod("distance", this, TDomainBasic.REAL, 2);
		for (int i = 0; i < unary.length; i++)
			new TDomainMethod(unary[i], this, this, 1);
	}

	/**
	 * Returns a new list with all the predefined domains: the basic ones, then the spatial ones,
	 * then the temporal ones. Every schema lists these same objects among its domains.
	 */
	public static TList getPredefinedDomains() {
		TList domains = new TList();
		// The shared lists are copied into a new one, so changing the result leaves PREDEFINED as
		// it is.
		domains.addAll(TDomainBasic.PREDEFINED);
		domains.addAll(TDomainSpatial.PREDEFINED);
		domains.addAll(TDomainTemporal.PREDEFINED);
		return domains;
	}

	public String toString() {
		return name;
	}
}
