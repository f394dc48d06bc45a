package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A method of a type. Like an attribute, a method has one definition per set of representations
 * and starts with one definition for no representation in particular.
 */
public class TMethod extends TProperty {

	private final TList definitions = new TList();

	/**
	 * Creates the method in the type, with one definition for no representation in particular.
	 * Subtypes of the type inherit it.
	 * @throws InvalidNameException if the name is empty or another method of the type has it
	 */
	public TMethod(String name, TType owner) throws InvalidNameException {
		super(owner);
		TSchema.checkName(name, owner.methods, "Method");
		this.name = name;
		// Every method starts with a definition for no representation in particular. It exists
		// before the method is registered and propagated.
		definitions.add(new TMethodDefinition(this, new TList()));
		owner.addMethod(this);
		// Runs after addMethod so that subtypes inherit the new method.
		owner.propagateInheritance();
	}

	/**
	 * Creates the plain inherited copy of a method of a supertype. The caller lists it in the type.
	 */
	TMethod(TMethod source, TType owner) {
		super(owner);
		name = source.name;
		// The copy keeps the source's name, id and comment.
		setID(source.getID());
		setComment(source.getComment());
		inheritDefinitions(source);
	}

	public TList getDefinitions() {
		return new TList(definitions);
	}

	/**
	 * Returns the definition whose representations are exactly the given ones (in any order), or
	 * null.
	 */
	public TMethodDefinition getDefinitionFor(TList representations) {
		for (Iterator i = definitions.iterator(); i.hasNext();) {
			TMethodDefinition definition = (TMethodDefinition) i.next();
			// Representation sets are compared regardless of order.
			if (TAttribute.sameSet(definition.getRepresentations(), representations))
				return definition;
		}
		return null;
	}

	/**
	 * Returns the definition that applies to the given representation: the one stamped with it,
	 * else the one for no representation in particular. With null, returns the definition for no
	 * representation in particular. Returns null if there is none.
	 */
	public TMethodDefinition getDefinitionFor(TRepresentation representation) {
		// Checks explicit stamps first. With definitions stamped {r1} and {}, r1 gets the first
		// one and r2 falls back to the unstamped one.
		if (representation != null)
			for (Iterator i = definitions.iterator(); i.hasNext();) {
				TMethodDefinition definition = (TMethodDefinition) i.next();
				if (definition.getRepresentations().contains(representation))
					return definition;
			}
		return getDefinitionFor(new TList());
	}

	/**
	 * Adds a definition for the given representations.
	 * @throws DefinitionException if the method already has a definition for these
	 * representations
	 */
	public TMethodDefinition addDefinition(TList representations) throws DefinitionException {
		// At most one definition exists per set of representations.
		if (getDefinitionFor(representations) != null)
			throw new DefinitionException("Method " + name
					+ " already has a definition for these representations.");
		TMethodDefinition definition = new TMethodDefinition(this, representations);
		definitions.add(definition);
		// Propagates so that subtypes inherit the new definition.
		owner.propagateInheritance();
		return definition;
	}

	/**
	 * True if the method comes from a supertype (one of its definitions is inherited or
	 * redeclared).
	 */
	public boolean isInherited() {
		for (Iterator i = definitions.iterator(); i.hasNext();)
			if (((TMethodDefinition) i.next()).getRedeclarationKind() != NONE)
				return true;
		return false;
	}

	/**
	 * Deletes the method; subtypes lose the copies they inherited of it.
	 * @throws InvalidDeleteException if the method comes from a supertype
	 */
	public void delete() throws InvalidDeleteException {
		// Only a method declared in this type can be deleted; one whose definitions came from a
		// supertype cannot.
		if (isInherited())
			throw new InvalidDeleteException("Method " + name
					+ " comes from a supertype and cannot be deleted.");
		owner.removeMethod(this);
		// Runs after removeMethod: isAlive() is then false, so copies in subtypes that refer to
		// this method lose their source.
		owner.cleanInheritance();
	}

	/**
	 * Returns the representations of all the definitions of the method, each once.
	 */
	public TList getRepresentationsAll() {
		TList list = new TList();
		for (Iterator i = definitions.iterator(); i.hasNext();) {
			TList all = ((TMethodDefinition) i.next()).getRepresentationsAll();
			for (Iterator j = all.iterator(); j.hasNext();) {
				Object representation = j.next();
				if (!list.contains(representation))
					list.add(representation);
			}
		}
		return list;
	}

	protected TList siblings() {
		return owner.methods;
	}

	/**
	 * Gives this method a plain inherited definition for each definition of the given method of a
	 * supertype that it does not refer to yet; see TAttribute.inheritDefinitions.
	 */
	void inheritDefinitions(TMethod source) {
		for (Iterator i = source.definitions.iterator(); i.hasNext();) {
			TMethodDefinition sourceDefinition = (TMethodDefinition) i.next();
			// Skips sources already referenced, so propagating again adds no duplicate copies.
			if (refersTo(sourceDefinition))
				continue;
			// A definition for the same representations reached along another path just gains a
			// reference (a diamond). An own or redeclared definition keeps precedence and gets
			// nothing.
			TMethodDefinition same = getDefinitionFor(sourceDefinition.getRepresentations());
			if (same == null)
				definitions.add(new TMethodDefinition(this, sourceDefinition));
			else if (same.getRedeclarationKind() == PLAIN)
				same.addPlainInheritanceReference(sourceDefinition);
		}
	}

	private boolean refersTo(TMethodDefinition sourceDefinition) {
		for (Iterator i = definitions.iterator(); i.hasNext();)
			if (((TMethodDefinition) i.next()).getPlainInheritanceReference().contains(sourceDefinition))
				return true;
		return false;
	}

	/**
	 * Drops inherited definitions whose sources are gone, and the method itself when no
	 * definition is left.
	 */
	void cleanInheritance() {
		// Iterates over a copy because the loop removes definitions.
		for (Iterator i = new TList(definitions).iterator(); i.hasNext();) {
			TMethodDefinition definition = (TMethodDefinition) i.next();
			// References must be cleaned before testing whether any are left.
			definition.cleanReferences();
			if (definition.getRedeclarationKind() == PLAIN
					&& definition.getPlainInheritanceReference().isEmpty())
				definitions.remove(definition);
		}
		// A method with no definition left is removed from its type.
		if (definitions.isEmpty())
			owner.removeMethod(this);
	}

	/**
	 * True while the method belongs to its type and the type is alive.
	 */
	boolean isAlive() {
		return owner.methods.contains(this) && owner.isAlive();
	}
}
