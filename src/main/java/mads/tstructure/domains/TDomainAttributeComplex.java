package mads.tstructure.domains;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;

/**
 * A component attribute made of component attributes of its own.
 */
public class TDomainAttributeComplex extends TDomainAttribute {

	/** The component attributes, in creation order. */
	protected TList components = new TList();

	/**
	 * Registers in the domain's top-level list; a name already used there throws.
	 */
	public TDomainAttributeComplex(String name, TDomainStructured owner) throws ElementAlreadyExistsException {
		super(name, owner);
	}

	/**
	 * Nested in the given attribute and belongs to the same structured domain.
	 */
	public TDomainAttributeComplex(String name, TDomainAttributeComplex owner) throws ElementAlreadyExistsException {
		super(name, owner);
	}
}
