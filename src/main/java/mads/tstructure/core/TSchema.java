package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A conceptual schema. It owns its object and relationship types, its domains (the predefined ones
 * and the user-defined ones), its representations with their viewpoints and resolutions, and its
 * metadata. Every element registers itself here through its constructor; the getters return
 * copies, so callers cannot change the schema through them.
 */
public class TSchema implements Nameable, Serializable {

	private String name;
	private String comment;
	private String id;

	/** Metadata of the schema, read by the schema tree. */
	public TMetadata metadata = new TMetadata();

	private final TList objects = new TList();
	private final TList relations = new TList();
	private final TList domains = new TList();
	private final TList representations = new TList();
	private final TList viewpoints = new TList();
	private final TList resolutions = new TList();

	/**
	 * Creates an empty schema that already lists the predefined domains.
	 */
	public TSchema(String name) {
		this.name = name;
		// The predefined domains are appended first, so getDomains lists them before any
		// user-defined domain.
		for (Iterator i = TDomain.getPredefinedDomains().iterator(); i.hasNext();)
			addDomain((TDomain) i.next());
	}

	/**
	 * Refuses a null or blank name, and a name that an element of the list already has.
	 * @param what the kind of element, for the message
	 */
	static void checkName(String name, TList inUse, String what) throws InvalidNameException {
		// Blank names are refused, but a name with surrounding spaces is kept as given.
		if (name == null || name.trim().length() == 0)
			throw new InvalidNameException(what + " name cannot be empty");
		if (inUse.searchByName(name) != null)
			throw new InvalidNameException(what + " name \"" + name + "\" already exists");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the object types of the schema.
	 */
	public TList getObjects() {
		// Adding to or removing from the returned list does not change the schema's own list.
		return new TList(objects);
	}

	/**
	 * Returns the relationship types of the schema.
	 */
	public TList getRelations() {
		return new TList(relations);
	}

	/**
	 * Returns the object type with the given identifier (the id of the file it was loaded from),
	 * or null.
	 */
	public TObjectType getObject(String id) {
		// Returns null when no object type has this id, including types whose id was never set.
		return (TObjectType) objects.searchByID(id);
	}

	/**
	 * Returns the relationship type with the given identifier, or null.
	 */
	public TRelationshipType getRelationship(String id) {
		return (TRelationshipType) relations.searchByID(id);
	}

	void addObject(TObjectType object) {
		// The contains guard makes registration idempotent, so registering the same type twice
		// lists it once.
		if (!objects.contains(object))
			objects.add(object);
	}

	void removeObject(TObjectType object) {
		objects.remove(object);
	}

	void addRelationship(TRelationshipType relation) {
		if (!relations.contains(relation))
			relations.add(relation);
	}

	void removeRelationship(TRelationshipType relation) {
		relations.remove(relation);
	}

	/**
	 * True while the type belongs to this schema (it has not been deleted).
	 */
	boolean contains(TType type) {
		// Membership stands for being alive; leaveSchema removes the type from its list, and this
		// then turns false.
		return objects.contains(type) || relations.contains(type);
	}

	/**
	 * Returns all the domains of the schema: predefined and user-defined.
	 */
	public TList getDomains() {
		return new TList(domains);
	}

	/**
	 * Adds a domain to the schema; every domain constructor calls this.
	 */
	public void addDomain(TDomain domain) {
		// The contains guard keeps a predefined domain added again from appearing twice.
		if (!domains.contains(domain))
			domains.add(domain);
	}

	/**
	 * Takes a domain out of the schema; a domain's delete() calls this.
	 */
	public void removeDomain(TDomain domain) {
		domains.remove(domain);
	}

	/**
	 * Returns the basic predefined domains (string, integer, real, boolean).
	 */
	public TList getPrimaryDomains() {
		TList list = new TList();
		// The result is a fresh list in registration order; the filtering is done by class, not by
		// name.
		for (Iterator i = domains.iterator(); i.hasNext();) {
			Object domain = i.next();
			if (domain instanceof TDomainBasic)
				list.add(domain);
		}
		return list;
	}

	/**
	 * Returns the spatial predefined domains.
	 */
	public TList getSpatialDomains() {
		TList list = new TList();
		for (Iterator i = domains.iterator(); i.hasNext();) {
			Object domain = i.next();
			if (domain instanceof TDomainSpatial)
				list.add(domain);
		}
		return list;
	}

	/**
	 * Returns the temporal predefined domains.
	 */
	public TList getTemporalDomains() {
		TList list = new TList();
		for (Iterator i = domains.iterator(); i.hasNext();) {
			Object domain = i.next();
			if (domain instanceof TDomainTemporal)
				list.add(domain);
		}
		return list;
	}

	/**
	 * Returns the user-defined domains (structured, enumeration and interval domains).
	 */
	public TList getUserDefDomains() {
		TList list = new TList();
		for (Iterator i = domains.iterator(); i.hasNext();) {
			Object domain = i.next();
			if (domain instanceof TDomainUserDefined)
				list.add(domain);
		}
		return list;
	}

	public TList getRepresentations() {
		return new TList(representations);
	}

	void addRepresentation(TRepresentation representation) {
		// No duplicate guard here, unlike addObject; each representation constructor calls this
		// once after its name check.
		representations.add(representation);
	}

	public TList getViewpoints() {
		return new TList(viewpoints);
	}

	void addViewpoint(TViewpoint viewpoint) {
		// No duplicate guard here; each call appends, so callers must register a viewpoint once.
		viewpoints.add(viewpoint);
	}

	public TList getResolutions() {
		return new TList(resolutions);
	}

	void addResolution(TResolution resolution) {
		// No duplicate guard here; the resolution constructor's name check keeps the list unique.
		resolutions.add(resolution);
	}
}
