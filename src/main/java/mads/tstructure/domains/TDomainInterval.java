package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A user-defined domain holding the values of a basic domain between two bounds.
 */
public class TDomainInterval extends TDomainUserDefined {

	protected TDomainBasic type;
	protected String min;
	protected String max;

	/**
	 * @param type the basic domain of the bounds
	 * @param min the lower bound
	 * @param max the upper bound
	 */
	public TDomainInterval(String name, TSchema schema, TDomainBasic type, String min, String max)
			throws InvalidNameException {
		super(name, schema);
		this.type = type;
		// Bounds are kept as strings in the form of the basic domain; nothing here checks them
		// against type or each other.
		this.min = min;
		this.max = max;
	}
}
