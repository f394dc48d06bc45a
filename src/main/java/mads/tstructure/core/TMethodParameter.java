package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A parameter of a method definition: a name, a type (a domain or a type of the schema) and a
 * kind (220 for an input parameter).
 */
public class TMethodParameter implements Serializable {

	/** Kind of an input parameter. */
	public static final int IN = 220;

	private String name;
	private Object type;
	private int kind;

	/**
	 * Creates the parameter and appends it to the parameters of the definition.
	 * @throws InvalidNameException if the name is empty or another parameter of the definition has
	 * it
	 */
	public TMethodParameter(String name, TMethodDefinition definition, int kind) throws InvalidNameException {
		if (name == null || name.trim().length() == 0)
			throw new InvalidNameException("Parameter name cannot be empty");
		// Names are compared with equals, untrimmed and case-sensitive, so "a" and " a" count as
		// different parameters.
		for (Iterator i = definition.getParameters().iterator(); i.hasNext();)
			if (name.equals(((TMethodParameter) i.next()).name))
				throw new InvalidNameException("Parameter name \"" + name + "\" already exists");
		this.name = name;
		this.kind = kind;
		// Appending comes last, so a rejected name leaves the definition's parameter list
		// unchanged.
		definition.addParameter(this);
	}

	/**
	 * Creates the copy of a parameter for the plain inherited copy of its definition. The caller
	 * lists it in that definition.
	 */
	TMethodParameter(TMethodParameter source) {
		// The copy shares the type object of the source and is not appended to any definition
		// here.
		this.name = source.name;
		this.type = source.type;
		this.kind = source.kind;
	}

	public String getName() {
		return name;
	}

	public void setType(Object type) {
		this.type = type;
	}

	int getKind() {
		return kind;
	}
}
