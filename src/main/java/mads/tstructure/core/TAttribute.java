package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * An attribute of a type, or a component attribute of a complex attribute definition. An
 * attribute has one definition per set of representations; a new attribute starts with one
 * definition for no representation in particular. The geometry and the life cycle of a type are
 * attributes named "Geometry" and "Life Cycle".
 */
public class TAttribute extends TProperty {

	/** Attribute type of an attribute whose values are given. */
	public static final int SIMPLE = 1;
	/** Attribute type of an attribute whose values are derived. */
	public static final int DERIVED = 3;

	private final TList definitions = new TList();
	/** The definition whose complex kind holds this attribute; null for a top-level attribute. */
	private TAttributeDefinition complexOwner;
	private int type = SIMPLE;

	/**
	 * Creates a top-level attribute of the type, with one definition for no representation in
	 * particular. Subtypes of the type inherit it.
	 * @throws InvalidNameException if the name is empty or another attribute of the type has it
	 */
	public TAttribute(String name, TType owner) throws InvalidNameException {
		super(owner);
		// The name is checked before anything changes, so a rejected name leaves the type
		// untouched.
		TSchema.checkName(name, owner.attributes, "Attribute");
		this.name = name;
		// An empty representation list is the definition for no representation in particular.
		definitions.add(new TAttributeDefinition(this, new TList()));
		// The attribute is listed in the type before propagation, so subtypes inherit it in the
		// same step.
		owner.addAttribute(this);
		owner.propagateInheritance();
	}

	/**
	 * Creates a component attribute of the complex kind of the given definition, with one
	 * definition for no representation in particular.
	 * @throws InvalidNameException if the name is empty or another component of the complex
	 * attribute has it
	 */
	public TAttribute(String name, TAttributeDefinition complexOwner) throws InvalidNameException {
		// The owner is the type holding the complex attribute: definition, then its attribute,
		// then that attribute's type.
		super(complexOwner.getOwner().getOwner());
		// The definition's kind must be complex, otherwise this throws ClassCastException before
		// anything is added.
		TAttributeComplex complex = (TAttributeComplex) complexOwner.getKindDefinition();
		TSchema.checkName(name, complex.components, "Attribute");
		this.name = name;
		this.complexOwner = complexOwner;
		definitions.add(new TAttributeDefinition(this, new TList()));
		// Unlike a top-level attribute, adding a component does not propagate inheritance.
		complex.components.add(this);
	}

	/**
	 * Creates the plain inherited copy of a top-level attribute of a supertype. The caller lists
	 * it in the type.
	 */
	TAttribute(TAttribute source, TType owner) {
		super(owner);
		copy(source);
	}

	/**
	 * Creates the plain inherited copy of a component attribute, for the copy of its complex
	 * definition. The caller lists it in the complex kind.
	 */
	TAttribute(TAttribute source, TAttributeDefinition complexOwner) {
		super(complexOwner.getOwner().getOwner());
		this.complexOwner = complexOwner;
		copy(source);
	}

	private void copy(TAttribute source) {
		// The copy keeps the source's name and ID unchecked, and its definitions all come from the
		// source as plain inherited ones.
		name = source.name;
		setID(source.getID());
		setComment(source.getComment());
		type = source.type;
		inheritDefinitions(source);
	}

	/**
	 * Returns the definition whose representations are exactly the given ones (in any order), or
	 * null.
	 */
	public TAttributeDefinition getDefinitionFor(TList representations) {
		for (Iterator i = definitions.iterator(); i.hasNext();) {
			TAttributeDefinition definition = (TAttributeDefinition) i.next();
			if (sameSet(definition.getRepresentations(), representations))
				return definition;
		}
		return null;
	}

	static boolean sameSet(TList a, TList b) {
		// Order is ignored, so [a, b] matches [b, a]. With duplicates, [a, a, b] and [a, b, b]
		// also match, since both have size 3 and each contains the other's elements.
		return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
	}

	public TList getDefinitions() {
		return new TList(definitions);
	}

	/**
	 * Adds a definition for the given representations.
	 * @throws DefinitionException if the attribute already has a definition for these
	 * representations
	 */
	public TAttributeDefinition addDefinition(TList representations) throws DefinitionException {
		// The duplicate check happens before creation, so a rejected call adds nothing.
		if (getDefinitionFor(representations) != null)
			throw new DefinitionException("Attribute " + name
					+ " already has a definition for these representations.");
		TAttributeDefinition definition = new TAttributeDefinition(this, representations);
		definitions.add(definition);
		// Only top-level attributes propagate to subtypes; components are left to their complex
		// definition.
		if (complexOwner == null)
			owner.propagateInheritance();
		return definition;
	}

	/**
	 * Removes a definition of the attribute. Nothing happens if the definition is null or not one
	 * of this attribute.
	 * @param force if true, the last definition and inherited definitions may be removed too
	 * @param cascade if true, subtypes lose at once what they inherited from the definition
	 * @throws InvalidDeleteException if, without force, the definition is the last one or is
	 * inherited
	 */
	public void removeDefinition(TAttributeDefinition definition, boolean force, boolean cascade)
			throws InvalidDeleteException {
		// A null definition or a foreign one is ignored silently, even with force.
		if (definition == null || !definitions.contains(definition))
			return;
		// force skips both the last-definition check and the inherited check.
		if (!force) {
			if (definitions.size() == 1)
				throw new InvalidDeleteException("Attribute " + name + " must keep one definition.");
			if (definition.getRedeclarationKind() == PLAIN)
				throw new InvalidDeleteException("This definition of " + name
						+ " is inherited and cannot be removed.");
		}
		definitions.remove(definition);
		// Without cascade, subtypes keep what they inherited from the removed definition until
		// their inheritance is cleaned.
		if (cascade)
			owner.cleanInheritance();
	}

	/**
	 * Deletes the attribute; subtypes lose the copies they inherited of it.
	 * @throws InvalidDeleteException if the attribute is inherited or redeclared from a supertype,
	 * or if an identifier of the type refers to it
	 */
	public void delete() throws InvalidDeleteException {
		// Every definition must be declared here (NONE). All checks run before any change, so a
		// refusal leaves the attribute in place.
		for (Iterator i = definitions.iterator(); i.hasNext();)
			if (((TAttributeDefinition) i.next()).getRedeclarationKind() != NONE)
				throw new InvalidDeleteException("Attribute " + name
						+ " comes from a supertype and cannot be deleted.");
		for (Iterator i = owner.identifiers.iterator(); i.hasNext();) {
			TIdentifier identifier = (TIdentifier) i.next();
			if (identifier.getAttributesReference().contains(this))
				throw new InvalidDeleteException("Attribute " + name + " is used by identifier "
						+ identifier.getName() + ".");
		}
		// The attribute leaves first, so the cleanup that follows finds the subtype copies without
		// a source and drops them.
		leave();
		owner.cleanInheritance();
	}

	private void leave() {
		if (complexOwner == null)
			owner.removeAttribute(this);
		else
			((TAttributeComplex) complexOwner.getKindDefinition()).components.remove(this);
	}

	/**
	 * Returns the definition whose complex kind holds this attribute, or null for a top-level
	 * attribute.
	 */
	public TAttributeDefinition getComplexOwner() {
		return complexOwner;
	}

	/**
	 * Returns the name of the attribute preceded by those of the complex attributes holding it,
	 * e.g. "address.street".
	 */
	public String getFullAttributeName() {
		if (complexOwner == null)
			return name;
		// This recurses through each enclosing complex attribute. Street inside address gives
		// "address.street".
		return complexOwner.getOwner().getFullAttributeName() + "." + name;
	}

	/**
	 * Returns the representations of all the definitions of the attribute, each once.
	 */
	public TList getRepresentationsAll() {
		TList list = new TList();
		for (Iterator i = definitions.iterator(); i.hasNext();) {
			TList all = ((TAttributeDefinition) i.next()).getRepresentationsAll();
			for (Iterator j = all.iterator(); j.hasNext();) {
				Object representation = j.next();
				if (!list.contains(representation))
					list.add(representation);
			}
		}
		return list;
	}

	/**
	 * Returns SIMPLE or DERIVED.
	 */
	public int getType() {
		return type;
	}

	protected TList siblings() {
		if (complexOwner == null)
			return owner.attributes;
		return ((TAttributeComplex) complexOwner.getKindDefinition()).components;
	}

	/**
	 * Adds this attribute and, depth first, the components of its complex definitions to the list.
	 */
	void collectAllLevels(TList list) {
		list.add(this);
		for (Iterator i = definitions.iterator(); i.hasNext();) {
			TAttributeKind kind = ((TAttributeDefinition) i.next()).getKindDefinition();
			if (kind instanceof TAttributeComplex)
				for (Iterator j = ((TAttributeComplex) kind).components.iterator(); j.hasNext();)
					((TAttribute) j.next()).collectAllLevels(list);
		}
	}

	/**
	 * Gives this attribute a plain inherited definition for each definition of the given
	 * attribute of a supertype that it does not refer to yet. A definition for the same
	 * representations is reused: if it is plain inherited it now has several sources (an
	 * ambiguity), if it is redeclared it stays as it is.
	 */
	void inheritDefinitions(TAttribute source) {
		for (Iterator i = source.definitions.iterator(); i.hasNext();) {
			TAttributeDefinition sourceDefinition = (TAttributeDefinition) i.next();
			// Skipping sources already referred to makes repeated inheritance idempotent.
			if (refersTo(sourceDefinition))
				continue;
			TAttributeDefinition same = getDefinitionFor(sourceDefinition.getRepresentations());
			// New representations get a plain copy. A plain definition for the same set gains
			// another source, and a redeclared one is left as it is.
			if (same == null)
				definitions.add(new TAttributeDefinition(this, sourceDefinition));
			else if (same.getRedeclarationKind() == PLAIN)
				same.addPlainInheritanceReference(sourceDefinition);
		}
	}

	private boolean refersTo(TAttributeDefinition sourceDefinition) {
		for (Iterator i = definitions.iterator(); i.hasNext();)
			if (((TAttributeDefinition) i.next()).getPlainInheritanceReference().contains(sourceDefinition))
				return true;
		return false;
	}

	/**
	 * Drops inherited definitions whose sources are gone, and the attribute itself when no
	 * definition is left.
	 */
	void cleanInheritance() {
		// The loop runs over copies, because definitions and components may be removed inside it
		// (cleanInheritance can call leave).
		for (Iterator i = new TList(definitions).iterator(); i.hasNext();) {
			TAttributeDefinition definition = (TAttributeDefinition) i.next();
			definition.cleanReferences();
			if (definition.getRedeclarationKind() == PLAIN
					&& definition.getPlainInheritanceReference().isEmpty())
				definitions.remove(definition);
			else if (definition.getKindDefinition() instanceof TAttributeComplex) {
				TList components = ((TAttributeComplex) definition.getKindDefinition()).components;
				for (Iterator j = new TList(components).iterator(); j.hasNext();)
					((TAttribute) j.next()).cleanInheritance();
			}
		}
		// An attribute left with no definition removes itself from its type or complex definition.
		if (definitions.isEmpty())
			leave();
	}

	/**
	 * True while the attribute belongs to its type or complex definition, and that one is alive.
	 */
	boolean isAlive() {
		// An attribute is alive only while its whole chain of owners is still attached; the check
		// recurses up through complex definitions to the type.
		if (complexOwner == null)
			return owner.attributes.contains(this) && owner.isAlive();
		return complexOwner.isAlive() && complexOwner.getKindDefinition() instanceof TAttributeComplex
				&& ((TAttributeComplex) complexOwner.getKindDefinition()).components.contains(this);
	}
}
