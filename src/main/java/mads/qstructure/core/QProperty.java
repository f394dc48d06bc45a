package mads.qstructure.core;

import java.io.Serializable;

import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;

/**
 * Base of the query-side properties of a QType (QAttribute, QIdentifier, QMethod). Each subclass
 * wraps its TProperty (getOwnRef) and copies the name and the representations from it.
 */
public abstract class QProperty implements Nameable, Serializable {

	/**
	 * The name stays null until a subclass calls setName.
	 */
	private String name;

	protected QType owner;

	protected TList representations = new TList();

	protected QProperty(QType owner) {
		this.owner = owner;
	}

	/**
	 * The wrapped property of the database schema.
	 */
	public abstract TProperty getOwnRef();

	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * The comment is the one of the wrapped property.
	 */
	public String getComment() {
		// Both the comment and the ID come from getOwnRef(), which must not return null here.
		return getOwnRef().getComment();
	}

	public String getID() {
		return getOwnRef().getID();
	}

	public QType getOwner() {
		return owner;
	}

	/**
	 * Used when a merged type takes over the property.
	 */
	protected void setOwner(QType owner) {
		this.owner = owner;
	}

	public TList getRepresentations() {
		// The caller gets a copy. Changing it does not touch the property; removeRepresentation is
		// the way to remove one.
		return new TList(representations);
	}

	public void removeRepresentation(TRepresentation representation) {
		representations.remove(representation);
	}
}
