package mads.tstructure.domains;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A method of a domain. Its first input parameter is the value the method is applied to; the
 * others are the arguments of the call.
 */
public class TDomainMethod implements Serializable {

	protected String name;
	protected TDomain owner;
	protected TDomain returnType;
	protected TList parametersIn = new TList();

	/**
	 * Creates a method of a structured domain, with no parameters and no return type yet.
	 * @throws InvalidNameException if the name is empty or the domain has a method of that name
	 */
	public TDomainMethod(String name, TDomainStructured owner) throws InvalidNameException {
		// trim rejects a name made only of spaces as well as an empty one.
		if (name == null || name.trim().length() == 0)
			throw new InvalidNameException("The name of a method cannot be empty.");
		// Only this domain's own methods are checked, not those a supertype offers.
		for (Iterator iter = owner.methods.iterator(); iter.hasNext();) {
			if (name.equals(((TDomainMethod) iter.next()).getName()))
				throw new InvalidNameException("A method named \"" + name + "\" already exists.");
		}
		this.name = name;
		this.owner = owner;
		// Registered only after both checks pass, so a rejected name leaves the domain unchanged.
		owner.methods.add(this);
	}

	/**
	 * Creates a method of a predefined domain taking parameterCount values of that domain, the
	 * first being the value the method is applied to.
	 */
	TDomainMethod(String name, TDomain owner, TDomain returnType, int parameterCount) {
		// Used for predefined domains only; no name check. The domain is both the receiver and the
		// argument type.
		this.name = name;
		this.owner = owner;
		this.returnType = returnType;
		parametersIn.add(new TDomainMethodParameter("receiver", owner));
		// With parameterCount 2 the list is receiver, argument; with 1 only the receiver.
		for (int i = 1; i < parameterCount; i++)
			parametersIn.add(new TDomainMethodParameter("argument", owner));
		owner.methods.add(this);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the domain of the result, or null if none is set.
	 */
	public TDomain getReturnType() {
		return returnType;
	}

	/**
	 * Returns the input parameters (TDomainMethodParameter), the method's own list.
	 */
	public TList getParametersIn() {
		// The method's own list, so changes made by the caller change the method.
		return parametersIn;
	}

	/**
	 * Removes the method from its domain.
	 */
	public void delete() {
		if (owner != null) owner.methods.remove(this);
	}

	public String toString() {
		return name;
	}
}
