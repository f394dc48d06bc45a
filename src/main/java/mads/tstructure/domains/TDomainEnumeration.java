package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A user-defined domain listing its values, all of one basic domain.
 */
public class TDomainEnumeration extends TDomainUserDefined {

	protected TDomainBasic type;
	protected String[] values;

	/**
	 * @param type the basic domain the values belong to
	 * @param values the values, in order
	 */
	public TDomainEnumeration(String name, TSchema schema, TDomainBasic type, String[] values)
			throws InvalidNameException {
		super(name, schema);
		this.type = type;
		// The caller's array is stored itself, not a copy, so later changes to it show here.
		this.values = values;
	}
}
