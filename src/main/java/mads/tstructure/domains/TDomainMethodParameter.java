package mads.tstructure.domains;

import java.io.Serializable;

/**
 * An input parameter of a domain method: a name and the domain of its values.
 */
public class TDomainMethodParameter implements Serializable {

	protected String name;
	protected TDomain type;

	/**
	 * Nothing checks the name; the predefined methods call every parameter after the first
	 * "argument".
	 */
	public TDomainMethodParameter(String name, TDomain type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public TDomain getType() {
		return type;
	}
}
