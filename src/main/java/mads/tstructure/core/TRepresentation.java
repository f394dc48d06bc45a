package mads.tstructure.core;

import java.awt.Color;
import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A representation (rstamp) of a schema: a viewpoint and a resolution, with the colour its stamps
 * are drawn in. Types, attribute and method definitions and identifiers are stamped with the
 * representations they belong to.
 */
public class TRepresentation implements Nameable, Serializable {

	private String name;
	private String id;
	private Color color;
	private TViewpoint viewpoint;
	private TResolution resolution;

	/**
	 * Creates the representation and registers it with the schema.
	 * @throws InvalidNameException if the name is empty or already used by a representation of the
	 * schema
	 */
	public TRepresentation(String name, TSchema schema) throws InvalidNameException {
		// The name is checked before registration, so a rejected name leaves the schema unchanged.
		TSchema.checkName(name, schema.getRepresentations(), "Representation");
		this.name = name;
		// addRepresentation has no duplicate guard; the name check above is what keeps the list
		// unique.
		schema.addRepresentation(this);
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	/**
	 * The colour of the stamps, or null if the representation has none.
	 */
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public TViewpoint getViewpoint() {
		return viewpoint;
	}

	public void setViewpoint(TViewpoint viewpoint) {
		this.viewpoint = viewpoint;
	}

	public TResolution getResolution() {
		return resolution;
	}

	public void setResolution(TResolution resolution) {
		this.resolution = resolution;
	}
}
