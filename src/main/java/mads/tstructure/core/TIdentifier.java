package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * An identifier of a type: the attributes whose values identify an instance, for the
 * representations it is stamped with (all those of the type if none).
 */
public class TIdentifier extends TProperty {

	private final TList attributesReference = new TList();
	private final TList representations = new TList();
	private int redeclarationKind = NONE;

	/**
	 * Creates the identifier in the type.
	 * @throws InvalidNameException if the name is empty or another identifier of the type has it
	 */
	public TIdentifier(String name, TType owner) throws InvalidNameException {
		super(owner);
		// The name is checked before the identifier registers in the type. A rejected name throws
		// and leaves the type unchanged.
		TSchema.checkName(name, owner.identifiers, "Identifier");
		this.name = name;
		owner.addIdentifier(this);
	}

	/**
	 * Adds an attribute to those making up the identifier.
	 */
	public void addAttributeReference(TAttribute attribute) {
		// Adding an attribute twice has no effect; the order is that of the first additions.
		if (!attributesReference.contains(attribute))
			attributesReference.add(attribute);
	}

	/**
	 * Returns the attributes making up the identifier, in order.
	 */
	public TList getAttributesReference() {
		return new TList(attributesReference);
	}

	public void addRepresentation(TRepresentation representation) {
		// Duplicate stamps are ignored.
		if (!representations.contains(representation))
			representations.add(representation);
	}

	/**
	 * Returns the representations stamped explicitly on the identifier.
	 */
	public TList getRepresentations() {
		return new TList(representations);
	}

	/**
	 * Returns the representations of the type, which an identifier without stamps applies to.
	 */
	public TList getRepresentationsInferred() {
		return owner.getRepresentationsAll();
	}

	/**
	 * Returns the explicit representations, or the inferred ones if there are none.
	 */
	public TList getRepresentationsAll() {
		// An identifier without stamps applies to every representation of the type.
		if (representations.size() > 0)
			return getRepresentations();
		return getRepresentationsInferred();
	}

	public int getRedeclarationKind() {
		return redeclarationKind;
	}

	/**
	 * Deletes the identifier.
	 * @throws InvalidDeleteException if the identifier comes from a supertype
	 */
	public void delete() throws InvalidDeleteException {
		// Only an identifier declared in this type, with kind NONE, may be deleted.
		if (redeclarationKind != NONE)
			throw new InvalidDeleteException("Identifier " + name
					+ " comes from a supertype and cannot be deleted.");
		owner.removeIdentifier(this);
	}

	protected TList siblings() {
		return owner.identifiers;
	}
}
