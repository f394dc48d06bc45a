package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A property of a type: an attribute, a method or an identifier. It also holds the redeclaration
 * kinds that definitions, identifiers and roles carry.
 */
public abstract class TProperty implements Nameable, Serializable {

	/** Own definition, not related to a supertype. */
	public static final int NONE = 200;
	/** Definition inherited unchanged from a supertype. */
	public static final int PLAIN = 201;
	/** Definition refining the one inherited. */
	public static final int REFINES = 202;
	/** Definition redefining the one inherited. */
	public static final int REDEFINES = 203;
	/** Definition overloading (hiding) the one inherited. */
	public static final int OVERLOADS = 204;

	protected String name;
	private String comment;
	private String id;
	/** The type the property belongs to (for a component attribute, the type of the outermost one). */
	protected TType owner;

	/**
	 * The owner is fixed here; the class offers no way to move a property to another type.
	 */
	protected TProperty(TType owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	/**
	 * Renames the property.
	 * @throws InvalidNameException if the name is empty or another property of the same list has it
	 */
	public void setName(String name) throws InvalidNameException {
		// Renaming to the current name returns early, because checkName would otherwise find this
		// property among its siblings and reject it.
		if (name != null && name.equals(this.name))
			return;
		// A null name reaches checkName and is rejected there.
		TSchema.checkName(name, siblings(), "Property");
		this.name = name;
	}

	/**
	 * The properties among which the name of this one must be unique.
	 */
	protected abstract TList siblings();

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public TType getOwner() {
		return owner;
	}
}
