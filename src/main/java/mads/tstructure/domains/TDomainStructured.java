package mads.tstructure.domains;

import java.util.Iterator;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A user-defined domain made of component attributes (simple or complex) and methods.
 */
public class TDomainStructured extends TDomainUserDefined {

	/** The component attributes, in creation order. */
	protected TList attributes = new TList();

	/**
	 * The superclass registers the domain with the schema and throws if the name is empty or
	 * already taken.
	 */
	public TDomainStructured(String name, TSchema schema) throws InvalidNameException {
		super(name, schema);
	}

	/**
	 * Returns the list of component attributes (the domain's own list).
	 */
	public TList getAttributes() {
		return attributes;
	}

	/**
	 * Tells whether a component attribute of this domain, at any depth, has the given domain.
	 */
	boolean uses(TDomain domain) {
		return uses(attributes, domain);
	}

	/**
	 * Recurses into the components of complex attributes, so a use at any depth counts. Attributes
	 * of other kinds are skipped, and an empty list gives false.
	 */
	private static boolean uses(TList attributes, TDomain domain) {
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			Object attribute = iter.next();
			// Domains are compared by identity, not by name.
			if (attribute instanceof TDomainAttributeSimple
					&& ((TDomainAttributeSimple) attribute).domain == domain)
				return true;
			if (attribute instanceof TDomainAttributeComplex
					&& uses(((TDomainAttributeComplex) attribute).components, domain))
				return true;
		}
		return false;
	}
}
