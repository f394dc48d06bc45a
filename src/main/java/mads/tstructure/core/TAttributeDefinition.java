package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.TList;

/**
 * One definition of an attribute: what the attribute is for a set of representations (no
 * representation in particular if the set is empty). It gives the kind (a simple attribute with a
 * domain, or a complex one with component attributes), the cardinality, the variances in space
 * and time, and how it relates to the definitions of the supertypes (redeclaration kind 200 to
 * 204, see TProperty).
 */
public class TAttributeDefinition implements Serializable {

	private TAttribute owner;
	private TList representations;
	private TAttributeKind kindDefinition;
	private TCardinality cardinality;
	private TSpatialVariance spatialVariance;
	private TTimeVariance timeVariance;
	private boolean rStamp;
	private int redeclarationKind = TProperty.NONE;
	/** Definitions of supertypes this one inherits from. */
	private final TList plainReferences = new TList();
	/** Definitions of supertypes this one refines or redefines. */
	private final TList redeclares = new TList();
	/** Definitions of supertypes this one overloads. */
	private final TList hides = new TList();

	/**
	 * Creates an own definition for the given representations.
	 */
	TAttributeDefinition(TAttribute owner, TList representations) {
		this.owner = owner;
		// The list is copied, so later changes to the caller's list do not change this definition.
		this.representations = new TList(representations);
	}

	/**
	 * Creates the plain inherited copy of a definition of a supertype.
	 */
	TAttributeDefinition(TAttribute owner, TAttributeDefinition source) {
		this.owner = owner;
		this.representations = new TList(source.representations);
		this.cardinality = source.cardinality;
		this.spatialVariance = source.spatialVariance;
		this.timeVariance = source.timeVariance;
		this.rStamp = source.rStamp;
		// A plain inherited copy points back to its source; origin() and isAmbiguous() follow
		// these references.
		this.redeclarationKind = TProperty.PLAIN;
		plainReferences.add(source);
		// A null kind means the kind is still undefined. It stays null in the copy, with nothing
		// to copy.
		if (source.kindDefinition != null)
			kindDefinition = source.kindDefinition.inheritedCopy(this);
	}

	public TAttribute getOwner() {
		return owner;
	}

	/**
	 * Returns the representations given explicitly for this definition.
	 */
	public TList getRepresentations() {
		return new TList(representations);
	}

	/**
	 * Returns the representations a definition without explicit ones applies to: those of what
	 * holds the attribute (its type, or the enclosing complex definition) that no other definition
	 * of the attribute claims explicitly.
	 */
	public TList getRepresentationsInferred() {
		TList list;
		// A component attribute takes its representations from the complex definition holding it,
		// not from the type.
		if (owner.getComplexOwner() == null)
			list = owner.getOwner().getRepresentationsAll();
		else
			list = owner.getComplexOwner().getRepresentationsAll();
		// Removes what other definitions claim explicitly. For example, with type representations
		// r1, r2 and r3 and another definition stamped r1, this gives r2 and r3.
		for (Iterator i = owner.getDefinitions().iterator(); i.hasNext();) {
			TAttributeDefinition other = (TAttributeDefinition) i.next();
			if (other != this)
				list.removeAll(other.representations);
		}
		return list;
	}

	/**
	 * Returns the explicit representations, or the inferred ones if there are none.
	 */
	public TList getRepresentationsAll() {
		if (representations.size() > 0)
			return getRepresentations();
		return getRepresentationsInferred();
	}

	/**
	 * Returns the kind: a TAttributeSimple or a TAttributeComplex, or null while undefined.
	 */
	public TAttributeKind getKindDefinition() {
		return kindDefinition;
	}

	public void setKindDefinition(TAttributeKind kindDefinition) {
		this.kindDefinition = kindDefinition;
	}

	public TCardinality getCardinality() {
		return cardinality;
	}

	public void setCardinality(TCardinality cardinality) {
		this.cardinality = cardinality;
	}

	public void setSpatialVariance(TSpatialVariance spatialVariance) {
		this.spatialVariance = spatialVariance;
	}

	/**
	 * Returns the time variance, or null if the values do not vary in time.
	 */
	public TTimeVariance getTimeVariance() {
		return timeVariance;
	}

	public void setTimeVariance(TTimeVariance timeVariance) {
		this.timeVariance = timeVariance;
	}

	/**
	 * Marks whether the values of the definition are stamped with representations.
	 */
	public void setRStamp(boolean rStamp) {
		this.rStamp = rStamp;
	}

	public int getRedeclarationKind() {
		return redeclarationKind;
	}

	public void setRedeclarationKind(int redeclarationKind) {
		this.redeclarationKind = redeclarationKind;
	}

	public void addPlainInheritanceReference(TAttributeDefinition definition) {
		if (definition != null && !plainReferences.contains(definition))
			plainReferences.add(definition);
	}

	/**
	 * Returns the definitions of supertypes this one inherits from.
	 */
	public TList getPlainInheritanceReference() {
		return new TList(plainReferences);
	}

	public void addRedeclares(TAttributeDefinition definition) {
		if (definition != null && !redeclares.contains(definition))
			redeclares.add(definition);
	}

	/**
	 * Returns the definitions of supertypes this one refines or redefines.
	 */
	public TList getRedeclares() {
		return new TList(redeclares);
	}

	public void addHides(TAttributeDefinition definition) {
		if (definition != null && !hides.contains(definition))
			hides.add(definition);
	}

	/**
	 * True if the definition is plain inherited from several supertypes whose definitions come
	 * from different declarations. Inheriting the same declaration along several paths (a diamond)
	 * is not ambiguous.
	 */
	boolean isAmbiguous() {
		// Own definitions and redeclarations settle the meaning themselves; only plain inherited
		// copies can be ambiguous.
		if (redeclarationKind != TProperty.PLAIN)
			return false;
		TList origins = new TList();
		for (Iterator i = plainReferences.iterator(); i.hasNext();) {
			// Comparing origins rather than direct references lets a diamond count once. D
			// inheriting from B and C, both plain copies of A's definition, yields one origin.
			TAttributeDefinition origin = ((TAttributeDefinition) i.next()).origin();
			if (!origins.contains(origin))
				origins.add(origin);
		}
		return origins.size() > 1;
	}

	/**
	 * Follows plain inheritance up to the definition that was declared (or redeclared).
	 */
	private TAttributeDefinition origin() {
		TAttributeDefinition definition = this;
		// Stops at a declared or redeclared definition, or at one plain inherited from several
		// sources, which counts as its own origin.
		while (definition.redeclarationKind == TProperty.PLAIN && definition.plainReferences.size() == 1)
			definition = (TAttributeDefinition) definition.plainReferences.getFirst();
		return definition;
	}

	/**
	 * True while the definition belongs to its attribute and the attribute is alive.
	 */
	boolean isAlive() {
		return owner.getDefinitions().contains(this) && owner.isAlive();
	}

	/**
	 * Forgets the definitions of supertypes that no longer exist or no longer belong to a
	 * supertype of the type; a redeclaration left without a source becomes an own definition.
	 */
	void cleanReferences() {
		TType type = owner.getOwner();
		// Iterates over a copy because the loop removes from plainReferences.
		for (Iterator i = new TList(plainReferences).iterator(); i.hasNext();) {
			TAttributeDefinition reference = (TAttributeDefinition) i.next();
			if (!reference.isAlive() || !type.isSubtypeOf(reference.getOwner().getOwner())) {
				plainReferences.remove(reference);
				// The same reference is also dropped from redeclares and hides, so these never
				// point at a source that plainReferences has lost.
				redeclares.remove(reference);
				hides.remove(reference);
			}
		}
		// Kinds above PLAIN are redeclarations. With no source left there is nothing to redeclare,
		// so the definition becomes an own one. A PLAIN definition is left as it is here.
		if (redeclarationKind > TProperty.PLAIN && plainReferences.isEmpty()) {
			redeclarationKind = TProperty.NONE;
			redeclares.clear();
			hides.clear();
		}
	}
}
