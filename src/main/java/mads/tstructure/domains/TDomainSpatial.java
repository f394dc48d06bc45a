package mads.tstructure.domains;

import mads.tstructure.utils.TList;

/**
 * A predefined spatial domain. Geo is the generic one and holds the spatial methods; SimpleGeo
 * (Point, Line, OrientedLine, SimpleArea) and ComplexGeo (MultiPoint, MultiLine,
 * MultiOrientedLine, ComplexArea) specialise it, and an oriented line is a line. There is one
 * object per spatial domain, shared by all schemas.
 */
public class TDomainSpatial extends TDomain {

	/** All spatial domains, generic ones before their subtypes. */
	static final TList PREDEFINED = new TList();

	/**
	 * PREDEFINED must be declared above GEO, since the constructor adds to it and static fields
	 * initialise in textual order.
	 */
	public static final TDomainSpatial GEO = new TDomainSpatial("Geo", null);

	static {
		// Each parent is built before its children, so PREDEFINED lists generic domains before
		// their subtypes.
		TDomainSpatial simpleGeo = new TDomainSpatial("SimpleGeo", GEO);
		TDomainSpatial complexGeo = new TDomainSpatial("ComplexGeo", GEO);
		new TDomainSpatial("Point", simpleGeo);
		TDomainSpatial line = new TDomainSpatial("Line", simpleGeo);
		new TDomainSpatial("OrientedLine", line);
		new TDomainSpatial("SimpleArea", simpleGeo);
		new TDomainSpatial("MultiPoint", complexGeo);
		TDomainSpatial multiLine = new TDomainSpatial("MultiLine", complexGeo);
		new TDomainSpatial("MultiOrientedLine", multiLine);
		new TDomainSpatial("ComplexArea", complexGeo);
		// Only Geo holds methods; the other spatial domains offer them through getMethods walking
		// up to it.
		GEO.addPredefinedMethods();
	}

	private TDomainSpatial(String name, TDomainSpatial supertype) {
		super(name, supertype);
		PREDEFINED.add(this);
	}

	/**
	 * A deserialized spatial domain is replaced by the shared one.
	 */
	private Object readResolve() {
		// Swaps a deserialized domain for the shared one, so comparisons by identity still work.
		Object shared = PREDEFINED.searchByName(name);
		return shared != null ? shared : this;
	}
}
