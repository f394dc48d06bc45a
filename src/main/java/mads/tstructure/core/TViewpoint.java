package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A viewpoint offered by a schema. A representation (rstamp) pairs a viewpoint with a resolution.
 */
public class TViewpoint implements Nameable, Serializable {

	private String name;
	private String id;

	/**
	 * Creates the viewpoint and registers it with the schema.
	 * @throws InvalidNameException if the name is empty or already used by a viewpoint of the schema
	 */
	public TViewpoint(String name, TSchema schema) throws InvalidNameException {
		// The name is checked before anything is set or registered, so a rejected name leaves the
		// schema unchanged.
		TSchema.checkName(name, schema.getViewpoints(), "Viewpoint");
		this.name = name;
		schema.addViewpoint(this);
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}
}
