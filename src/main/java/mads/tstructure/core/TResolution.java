package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A resolution offered by a schema. A representation (rstamp) pairs a viewpoint with a resolution.
 */
public class TResolution implements Nameable, Serializable {

	private String name;
	private String id;

	/**
	 * Creates the resolution and registers it with the schema.
	 * @throws InvalidNameException if the name is empty or already used by a resolution of the schema
	 */
	public TResolution(String name, TSchema schema) throws InvalidNameException {
		// The name is checked before registration, so a rejected name leaves the schema unchanged.
		TSchema.checkName(name, schema.getResolutions(), "Resolution");
		this.name = name;
		// addResolution has no duplicate guard; the name check above is what keeps the list
		// unique.
		schema.addResolution(this);
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}
}
