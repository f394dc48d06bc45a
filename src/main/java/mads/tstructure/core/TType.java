package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

/**
 * A type of a schema: an object type or a relationship type. A type owns its attributes (among
 * them the system attributes "Geometry" and "Life Cycle"), methods, identifiers and
 * representations, and takes part in is-a links, maybe links and roles.
 * <p>
 * Inheritance is materialised: when a type gets a supertype, it receives a copy of every
 * attribute and method of the supertype (and, for a relationship, of every role) whose
 * definitions have redeclaration kind 201 (plain inheritance) and refer to the definitions they
 * come from. A subtype redeclares an inherited property by changing such a definition to 202
 * (refines), 203 (redefines) or 204 (overloads). Own definitions have kind 200.
 */
public abstract class TType implements Nameable, Serializable {

	/** Name of the system attribute holding the geometry of a type. */
	static final String GEOMETRY = "Geometry";
	/** Name of the system attribute holding the life cycle of a type. */
	static final String LIFE_CYCLE = "Life Cycle";

	protected String name;
	private String comment;
	private String id;
	protected TSchema owner;

	/** Top-level attributes, system attributes included; component attributes are not listed. */
	protected final TList attributes = new TList();
	protected final TList methods = new TList();
	protected final TList identifiers = new TList();
	/** Representations stamped explicitly on the type. */
	protected final TList representations = new TList();
	/** Is-a links in which this type is the child. */
	protected final TList superTypes = new TList();
	/** Is-a links in which this type is the parent. */
	protected final TList subTypes = new TList();
	protected final TList maybes = new TList();
	/** For an object type the roles it plays, for a relationship type the roles it links. */
	protected final TList roles = new TList();

	protected TType(TSchema owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	/**
	 * Renames the type.
	 * @throws InvalidNameException if the name is empty or another type of the same kind has it
	 */
	public void setName(String name) throws InvalidNameException {
		// Renaming a type to its current name does nothing and skips the uniqueness check; a null
		// name goes on to checkName.
		if (name != null && name.equals(this.name))
			return;
		TSchema.checkName(name, sameKindTypes(), "Type");
		this.name = name;
	}

	/**
	 * The types of the schema among which the name of this type must be unique.
	 */
	protected abstract TList sameKindTypes();

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public TSchema getOwner() {
		return owner;
	}

	// ------------------------------------------------------------------ attributes

	/**
	 * Returns the top-level attributes, without the system attributes "Geometry" and "Life Cycle".
	 */
	public TList getAttributes() {
		TList list = new TList(attributes);
		// The system attributes are found by name, so any top-level attribute named "Geometry" or
		// "Life Cycle" is left out here.
		list.remove(attributes.searchByName(GEOMETRY));
		list.remove(attributes.searchByName(LIFE_CYCLE));
		return list;
	}

	/**
	 * Returns the top-level attributes, system attributes included.
	 */
	public TList getAllAttributes() {
		// A copy, so callers cannot add to or remove from the type's own list.
		return new TList(attributes);
	}

	/**
	 * Returns every attribute of the type at every level: the top-level attributes (system
	 * attributes included) and, depth first, the component attributes of their complex
	 * definitions.
	 */
	public TList getAllLevelsAttributes() {
		TList list = new TList();
		for (Iterator i = attributes.iterator(); i.hasNext();)
			((TAttribute) i.next()).collectAllLevels(list);
		return list;
	}

	/**
	 * Returns the attribute, at any level, that has the given identifier, or null.
	 */
	public TAttribute getAttribute(String id) {
		// Rebuilds the full list of every level on each call, so one lookup costs a walk of the
		// whole attribute tree.
		return (TAttribute) getAllLevelsAttributes().searchByID(id);
	}

	/**
	 * Returns the definitions of the attributes that getAttributes() returns.
	 */
	public TList getAttributeDefinitions() {
		TList list = new TList();
		// Goes through getAttributes, so the definitions of Geometry and Life Cycle are never
		// included.
		for (Iterator i = getAttributes().iterator(); i.hasNext();)
			list.addAll(((TAttribute) i.next()).getDefinitions());
		return list;
	}

	/**
	 * Returns the geometry of the type, or null if it has none.
	 * @throws AmbiguousDefException if the type inherits different geometries from several
	 * supertypes for the same representations (see TAttributeDefinition.isAmbiguous)
	 */
	public TAttribute getGeometry() throws AmbiguousDefException {
		return getSystemAttribute(GEOMETRY);
	}

	/**
	 * Returns the life cycle of the type, or null if it has none.
	 * @throws AmbiguousDefException if the type inherits different life cycles from several
	 * supertypes for the same representations (see TAttributeDefinition.isAmbiguous)
	 */
	public TAttribute getLifeCycle() throws AmbiguousDefException {
		return getSystemAttribute(LIFE_CYCLE);
	}

	private TAttribute getSystemAttribute(String systemName) throws AmbiguousDefException {
		TAttribute attribute = (TAttribute) attributes.searchByName(systemName);
		if (attribute == null)
			return null;
		// Every definition is checked, and the first ambiguous one throws; a type with one clear
		// and one ambiguous definition still fails.
		for (Iterator i = attribute.getDefinitions().iterator(); i.hasNext();)
			if (((TAttributeDefinition) i.next()).isAmbiguous())
				throw new AmbiguousDefException(systemName + " of " + name
						+ " is inherited from several supertypes with different definitions.");
		return attribute;
	}

	void addAttribute(TAttribute attribute) {
		// Adding an attribute that is already listed does nothing, so the list never holds the
		// same attribute twice.
		if (!attributes.contains(attribute))
			attributes.add(attribute);
	}

	void removeAttribute(TAttribute attribute) {
		attributes.remove(attribute);
	}

	// ------------------------------------------------------------------ methods, identifiers

	public TList getMethods() {
		return new TList(methods);
	}

	void addMethod(TMethod method) {
		if (!methods.contains(method))
			methods.add(method);
	}

	void removeMethod(TMethod method) {
		methods.remove(method);
	}

	public TList getIdentifiers() {
		return new TList(identifiers);
	}

	void addIdentifier(TIdentifier identifier) {
		if (!identifiers.contains(identifier))
			identifiers.add(identifier);
	}

	void removeIdentifier(TIdentifier identifier) {
		identifiers.remove(identifier);
	}

	// ------------------------------------------------------------------ representations

	/**
	 * Stamps the type with a representation.
	 */
	public void addRepresentation(TRepresentation representation) {
		if (!representations.contains(representation))
			representations.add(representation);
	}

	/**
	 * Returns the representations stamped explicitly on the type.
	 */
	public TList getRepresentations() {
		return new TList(representations);
	}

	/**
	 * Returns the representations a type without stamps has: those of its supertypes, or, for a
	 * type without supertypes, all the representations of the schema.
	 */
	public TList getRepresentationsInferred() {
		// A type without supertypes falls back to the whole schema, so a root type without stamps
		// has every representation.
		if (superTypes.isEmpty())
			return owner.getRepresentations();
		TList list = new TList();
		for (Iterator i = superTypes.iterator(); i.hasNext();) {
			TType parent = ((TIsa) i.next()).getParent();
			// getRepresentationsAll climbs the chain, so a parent without stamps gives its own
			// inferred set. The result is the union without duplicates, in supertype order.
			for (Iterator j = parent.getRepresentationsAll().iterator(); j.hasNext();) {
				Object representation = j.next();
				if (!list.contains(representation))
					list.add(representation);
			}
		}
		return list;
	}

	/**
	 * Returns the explicit representations of the type, or the inferred ones if it has none.
	 */
	public TList getRepresentationsAll() {
		// Explicit stamps replace the inherited representations entirely; the two sets are never
		// merged.
		if (representations.size() > 0)
			return getRepresentations();
		return getRepresentationsInferred();
	}

	// ------------------------------------------------------------------ links

	/**
	 * Returns the is-a links in which this type is the child; getParent() of each is a supertype.
	 */
	public TList getSuperTypes() {
		return new TList(superTypes);
	}

	/**
	 * Returns the is-a links in which this type is the parent; getChild() of each is a subtype.
	 */
	public TList getSubTypes() {
		return new TList(subTypes);
	}

	public TList getMaybes() {
		return new TList(maybes);
	}

	public TList getRoles() {
		return new TList(roles);
	}

	/**
	 * Returns the role of this type that has the given identifier, or null.
	 */
	public TRole getRole(String id) {
		return (TRole) roles.searchByID(id);
	}

	/**
	 * Returns the role of the given relationship type that this type inherited from a supertype
	 * under the given name, so that it can be redeclared; the role is linked to the given object
	 * type from now on. Returns null if there is no such role.
	 */
	public TRole getRole(String name, TRelationshipType rel, TObjectType object) {
		for (Iterator i = roles.iterator(); i.hasNext();) {
			TRole role = (TRole) i.next();
			// Only copied roles match, since own roles have kind NONE. Finding one also relinks it
			// to the given object type, so this lookup changes the role.
			if (role.getRelation() == rel && role.getName().equals(name)
					&& role.getRedeclarationKind() != TProperty.NONE) {
				role.setObject(object);
				return role;
			}
		}
		return null;
	}

	/**
	 * Makes this type a subtype of the given one, and gives it the properties of the supertype
	 * as plain inherited ones.
	 * @return the new is-a link
	 * @throws IsaDefException if the supertype is missing, is this type, is not of the same kind or
	 * schema, is already a supertype, or is a subtype of this type
	 */
	public TIsa addIsa(TType parent) throws IsaDefException {
		if (parent == null)
			throw new IsaDefException("No supertype given for " + name + ".");
		if (parent == this)
			throw new IsaDefException(name + " cannot be its own supertype.");
		// Compares exact classes, so the two types must be of the very same class, not merely
		// related ones.
		if (parent.getClass() != getClass())
			throw new IsaDefException("An is-a link must join two object types or two relationship types.");
		if (parent.owner != owner)
			throw new IsaDefException("An is-a link must join two types of the same schema.");
		// The direct-link check comes first, so an existing link gets its own message before the
		// cycle check runs.
		if (isDirectSubtypeOf(parent))
			throw new IsaDefException(parent.getName() + " is already a supertype of " + name + ".");
		// Refusing a link from a type's own subtypes keeps the hierarchy free of cycles, which
		// isSubtypeOf and the recursive inheritance walks need to end.
		if (parent.isSubtypeOf(this))
			throw new IsaDefException(parent.getName() + " is a subtype of " + name
					+ ": the is-a link would make a cycle.");
		TIsa isa = new TIsa(parent, this);
		// Copies are made only after the link exists, and inheritFrom also pushes them down to
		// this type's own subtypes.
		inheritFrom(parent);
		return isa;
	}

	/**
	 * Links this type with the given one by a maybe link.
	 * @return the new maybe link
	 * @throws MaybeDefException if the other type is missing, is this type, is not of the same
	 * kind or schema, or is already linked with this type by a maybe link
	 */
	public TMaybe addMaybe(TType other) throws MaybeDefException {
		if (other == null)
			throw new MaybeDefException("No type given for the maybe link of " + name + ".");
		if (other == this)
			throw new MaybeDefException("A maybe link must join two different types.");
		if (other.getClass() != getClass())
			throw new MaybeDefException("A maybe link must join two object types or two relationship types.");
		if (other.owner != owner)
			throw new MaybeDefException("A maybe link must join two types of the same schema.");
		// Either end of an existing link may be the other type, so a link first made from the
		// other side is still caught.
		for (Iterator i = maybes.iterator(); i.hasNext();) {
			TMaybe maybe = (TMaybe) i.next();
			if (maybe.getType1() == other || maybe.getType2() == other)
				throw new MaybeDefException(name + " and " + other.getName()
						+ " are already linked by a maybe link.");
		}
		return new TMaybe(this, other);
	}

	boolean isDirectSubtypeOf(TType type) {
		for (Iterator i = superTypes.iterator(); i.hasNext();)
			if (((TIsa) i.next()).getParent() == type)
				return true;
		return false;
	}

	boolean isSubtypeOf(TType type) {
		for (Iterator i = superTypes.iterator(); i.hasNext();) {
			TType parent = ((TIsa) i.next()).getParent();
			// Recurses up every supertype chain; the depth is the height of the hierarchy.
			if (parent == type || parent.isSubtypeOf(type))
				return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ inheritance

	/**
	 * Gives this type, as plain inherited properties, what it does not have yet of the given
	 * supertype, then passes the change on to its own subtypes.
	 */
	void inheritFrom(TType parent) {
		// The supertype's list includes its system attributes, so Geometry and Life Cycle are
		// inherited as well.
		for (Iterator i = parent.attributes.iterator(); i.hasNext();) {
			TAttribute attribute = (TAttribute) i.next();
			// Properties are matched by name, so two supertypes giving the same name merge into
			// one attribute with several definitions, which can make it ambiguous.
			TAttribute mine = (TAttribute) attributes.searchByName(attribute.getName());
			if (mine == null)
				attributes.add(new TAttribute(attribute, this));
			else
				mine.inheritDefinitions(attribute);
		}
		for (Iterator i = parent.methods.iterator(); i.hasNext();) {
			TMethod method = (TMethod) i.next();
			TMethod mine = (TMethod) methods.searchByName(method.getName());
			if (mine == null)
				methods.add(new TMethod(method, this));
			else
				mine.inheritDefinitions(method);
		}
		inheritRoles(parent);
		// Each subtype re-inherits the whole of this type; the name matching above merges what it
		// already has instead of adding a second copy.
		propagateInheritance();
	}

	/**
	 * Hook for the roles a relationship type inherits; object types inherit no role copies.
	 */
	void inheritRoles(TType parent) {
	}

	/**
	 * Passes the properties of this type on to its subtypes, after a property was added.
	 */
	void propagateInheritance() {
		for (Iterator i = subTypes.iterator(); i.hasNext();)
			((TIsa) i.next()).getChild().inheritFrom(this);
	}

	/**
	 * Drops what this type and its subtypes inherited from properties, definitions or is-a links
	 * that no longer exist: plain inherited definitions left without a source are removed (and a
	 * property left without definitions with them); redeclarations left without a source become own
	 * definitions.
	 */
	void cleanInheritance() {
		// Loops over a copy because cleaning may remove a property left without definitions from
		// the list.
		for (Iterator i = new TList(attributes).iterator(); i.hasNext();)
			((TAttribute) i.next()).cleanInheritance();
		for (Iterator i = new TList(methods).iterator(); i.hasNext();)
			((TMethod) i.next()).cleanInheritance();
		cleanRoles();
		// Subtypes are cleaned after this type, so they see its definitions as they now stand.
		for (Iterator i = subTypes.iterator(); i.hasNext();)
			((TIsa) i.next()).getChild().cleanInheritance();
	}

	/**
	 * Hook for the inherited roles of a relationship type.
	 */
	void cleanRoles() {
	}

	/**
	 * True while the type belongs to its schema.
	 */
	boolean isAlive() {
		return owner.contains(this);
	}

	void addSuper(TIsa isa) {
		superTypes.add(isa);
	}

	void removeSuper(TIsa isa) {
		superTypes.remove(isa);
	}

	void addSub(TIsa isa) {
		subTypes.add(isa);
	}

	void removeSub(TIsa isa) {
		subTypes.remove(isa);
	}

	void regMaybe(TMaybe maybe) {
		maybes.add(maybe);
	}

	void unregMaybe(TMaybe maybe) {
		maybes.remove(maybe);
	}

	void regRole(TRole role) {
		if (!roles.contains(role))
			roles.add(role);
	}

	void unregRole(TRole role) {
		roles.remove(role);
	}

	/**
	 * Deletes the type: its is-a links, maybe links and roles go with it, then it leaves the
	 * schema.
	 * @throws InvalidDeleteException if the type no longer belongs to its schema
	 */
	public void delete() throws InvalidDeleteException {
		if (!isAlive())
			throw new InvalidDeleteException(name + " is not in the schema.");
		// Loops over copies since deleting a link may change these lists during the loop.
		for (Iterator i = new TList(superTypes).iterator(); i.hasNext();)
			((TIsa) i.next()).delete();
		for (Iterator i = new TList(subTypes).iterator(); i.hasNext();)
			((TIsa) i.next()).delete();
		for (Iterator i = new TList(maybes).iterator(); i.hasNext();)
			((TMaybe) i.next()).delete();
		for (Iterator i = new TList(roles).iterator(); i.hasNext();)
			((TRole) i.next()).delete();
		// The type leaves its schema last, after all its links are gone; a second delete then
		// fails the isAlive check.
		leaveSchema();
	}

	/**
	 * Takes the type out of its schema's list.
	 */
	protected abstract void leaveSchema();
}
