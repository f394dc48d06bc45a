/*
 * Leaf component attribute of a structured domain: the inherited constructors register it by name
 * in its container, rejecting duplicates, and setDomain gives its value domain.
 */
package mads.tstructure.domains;

import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;

/**
 * A component attribute whose values belong to a domain.
 */
public class TDomainAttributeSimple extends TDomainAttribute {

	/**
	 * Stays null until setDomain is called, since neither constructor sets it.
	 */
	protected TDomain domain;

	public TDomainAttributeSimple(String name, TDomainStructured owner) throws ElementAlreadyExistsException {
		super(name, owner);
	}

	public TDomainAttributeSimple(String name, TDomainAttributeComplex owner) throws ElementAlreadyExistsException {
		super(name, owner);
	}

	public void setDomain(TDomain domain) {
		this.domain = domain;
	}
}
