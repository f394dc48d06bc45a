package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.TList;

/**
 * One definition of a method for a set of representations: its parameters, return type and code,
 * and how it relates to the definitions of the supertypes (redeclaration kind 200 to 204, see
 * TProperty).
 */
public class TMethodDefinition implements Serializable {

	private TMethod owner;
	private TList representations;
	private final TList parameters = new TList();
	/** A domain or a type. */
	private Object returnType;
	private String code;
	private int redeclarationKind = TProperty.NONE;
	private final TList plainReferences = new TList();
	private final TList redeclares = new TList();
	private final TList hides = new TList();

	/**
	 * Creates an own definition for the given representations.
	 */
	TMethodDefinition(TMethod owner, TList representations) {
		this.owner = owner;
		// The list is copied, so later changes to the caller's list do not change this definition.
		this.representations = new TList(representations);
	}

	/**
	 * Creates the plain inherited copy of a definition of a supertype.
	 */
	TMethodDefinition(TMethod owner, TMethodDefinition source) {
		this.owner = owner;
		this.representations = new TList(source.representations);
		// The return type object and the code text are shared with the source. The parameters
		// below are copied one by one, so they can change without touching the supertype's.
		this.returnType = source.returnType;
		this.code = source.code;
		this.redeclarationKind = TProperty.PLAIN;
		plainReferences.add(source);
		for (Iterator i = source.parameters.iterator(); i.hasNext();)
			parameters.add(new TMethodParameter((TMethodParameter) i.next()));
	}

	public TMethod getOwner() {
		return owner;
	}

	/**
	 * Returns the representations given explicitly for this definition.
	 */
	public TList getRepresentations() {
		return new TList(representations);
	}

	/**
	 * Stamps the definition with more representations.
	 */
	public void addRepresentations(TList list) {
		for (Iterator i = list.iterator(); i.hasNext();) {
			Object representation = i.next();
			if (!representations.contains(representation))
				representations.add(representation);
		}
	}

	/**
	 * Returns the representations of the type that no other definition of the method claims
	 * explicitly: those a definition without explicit representations applies to.
	 */
	public TList getRepresentationsInferred() {
		// For example, with type representations r1 and r2 and another definition stamped r1, an
		// unstamped definition applies to r2.
		TList list = owner.getOwner().getRepresentationsAll();
		for (Iterator i = owner.getDefinitions().iterator(); i.hasNext();) {
			TMethodDefinition other = (TMethodDefinition) i.next();
			if (other != this)
				list.removeAll(other.representations);
		}
		return list;
	}

	TList getRepresentationsAll() {
		if (representations.size() > 0)
			return getRepresentations();
		return getRepresentationsInferred();
	}

	/**
	 * Returns the input parameters, in order.
	 */
	public TList getParametersIn() {
		TList list = new TList();
		for (Iterator i = parameters.iterator(); i.hasNext();) {
			TMethodParameter parameter = (TMethodParameter) i.next();
			// Only parameters of kind IN are kept, in their original order.
			if (parameter.getKind() == TMethodParameter.IN)
				list.add(parameter);
		}
		return list;
	}

	void addParameter(TMethodParameter parameter) {
		parameters.add(parameter);
	}

	/**
	 * Returns the live list, not a copy; addParameter and this list share the same storage.
	 */
	TList getParameters() {
		return parameters;
	}

	/**
	 * Returns the return type (a domain or a type), or null.
	 */
	public Object getReturnType() {
		return returnType;
	}

	public void setReturnType(Object returnType) {
		this.returnType = returnType;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getRedeclarationKind() {
		return redeclarationKind;
	}

	public void setRedeclarationKind(int redeclarationKind) {
		this.redeclarationKind = redeclarationKind;
	}

	public void addPlainInheritanceReference(TMethodDefinition definition) {
		if (definition != null && !plainReferences.contains(definition))
			plainReferences.add(definition);
	}

	/**
	 * Returns the live list, not a copy. TMethod reads it to detect sources already referenced and
	 * definitions left without sources.
	 */
	TList getPlainInheritanceReference() {
		return plainReferences;
	}

	public void addRedeclares(TMethodDefinition definition) {
		if (definition != null && !redeclares.contains(definition))
			redeclares.add(definition);
	}

	public void addHides(TMethodDefinition definition) {
		if (definition != null && !hides.contains(definition))
			hides.add(definition);
	}

	/**
	 * Forgets the definitions of supertypes that no longer exist or no longer belong to a
	 * supertype of the type; a redeclaration left without a source becomes an own definition.
	 */
	void cleanReferences() {
		TType type = owner.getOwner();
		// Iterates over a copy because the loop removes from plainReferences.
		for (Iterator i = new TList(plainReferences).iterator(); i.hasNext();) {
			TMethodDefinition reference = (TMethodDefinition) i.next();
			TMethod method = reference.getOwner();
			// A reference is stale if it left its method, if its method left its type or the type
			// died, or if this type is no longer a subtype of its type.
			if (!method.getDefinitions().contains(reference) || !method.isAlive()
					|| !type.isSubtypeOf(method.getOwner())) {
				plainReferences.remove(reference);
				redeclares.remove(reference);
				hides.remove(reference);
			}
		}
		// Kinds above PLAIN are redeclarations. Without a source they turn into own definitions; a
		// PLAIN one is removed by TMethod.cleanInheritance.
		if (redeclarationKind > TProperty.PLAIN && plainReferences.isEmpty()) {
			redeclarationKind = TProperty.NONE;
			redeclares.clear();
			hides.clear();
		}
	}
}
