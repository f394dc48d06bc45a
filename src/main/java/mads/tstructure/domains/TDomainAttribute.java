package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;

/**
 * A component attribute of a structured domain, either directly in the domain or inside a complex
 * component attribute. Names are unique among the components of the same container.
 */
public abstract class TDomainAttribute implements Nameable, Serializable {

	protected String name;
	protected String id;
	protected String comment;
	protected TDomainCardinality cardinality;
	/** The structured domain the attribute belongs to, also when it is nested. */
	protected TDomainStructured domainOwner;
	/** The complex attribute holding this one, or null when it is directly in the domain. */
	protected TDomainAttributeComplex complexAttributeOwner;

	/**
	 * Creates the attribute directly in the structured domain.
	 * @throws ElementAlreadyExistsException if the domain has an attribute of that name
	 */
	protected TDomainAttribute(String name, TDomainStructured owner) throws ElementAlreadyExistsException {
		this.name = name;
		this.domainOwner = owner;
		// The name must be set before registering, because the uniqueness check reads it. A clash
		// throws before the attribute is added.
		register(owner.attributes);
	}

	/**
	 * Creates the attribute inside the complex attribute; it belongs to the same structured
	 * domain.
	 * @throws ElementAlreadyExistsException if the complex attribute has a component of that name
	 */
	protected TDomainAttribute(String name, TDomainAttributeComplex owner) throws ElementAlreadyExistsException {
		this.name = name;
		this.complexAttributeOwner = owner;
		// Taken from the container, so an attribute nested at any depth still points to the
		// structured domain.
		this.domainOwner = owner.getDomainOwner();
		register(owner.components);
	}

	private void register(TList container) throws ElementAlreadyExistsException {
		if (container.searchByName(name) != null)
			throw new ElementAlreadyExistsException("An attribute named \"" + name + "\" already exists.");
		container.add(this);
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

	public void setCardinality(TDomainCardinality cardinality) {
		this.cardinality = cardinality;
	}

	public TDomainStructured getDomainOwner() {
		return domainOwner;
	}

	public TDomainAttributeComplex getComplexAttributeOwner() {
		return complexAttributeOwner;
	}

	/**
	 * Removes the attribute from the complex attribute or the domain that holds it.
	 */
	public void delete() {
		// The complex owner is checked first, since a nested attribute has both owners set and is
		// listed only in the complex one.
		if (complexAttributeOwner != null)
			complexAttributeOwner.components.remove(this);
		else if (domainOwner != null)
			domainOwner.attributes.remove(this);
	}

	public String toString() {
		return name;
	}
}
