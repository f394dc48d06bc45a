package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * A relationship type of a schema. It links object types through its roles, and may have a kind
 * (aggregation, topological, synchronization ...); without a kind it is a plain association.
 */
public class TRelationshipType extends TType {

	private TRelationshipKind kindDefinition;

	/**
	 * Creates the relationship type and registers it with the schema. The name is not checked
	 * here: new relationships all start as "Association" until they are renamed.
	 */
	public TRelationshipType(String name, TSchema schema) {
		super(schema);
		// The name is assigned without checkName, so two relationship types may share a name until
		// one is renamed.
		this.name = name;
		schema.addRelationship(this);
	}

	protected TList sameKindTypes() {
		return owner.getRelations();
	}

	/**
	 * Returns the kind of the relationship, or null for a plain association.
	 */
	public TRelationshipKind getKindDefinition() {
		return kindDefinition;
	}

	public void setKindDefinition(TRelationshipKind kindDefinition) {
		this.kindDefinition = kindDefinition;
	}

	/**
	 * Adds a role linking the given object type to this relationship type.
	 * @return the new role
	 * @throws RoleDefException if the name is empty or used by another role of the relationship,
	 * or if the object type is missing or belongs to another schema
	 */
	public TRole addRole(String name, TObjectType object) throws RoleDefException {
		if (name == null || name.trim().length() == 0)
			throw new RoleDefException("Role name cannot be empty.");
		// The roles list also holds inherited copies, so a new role cannot take the name of an
		// inherited one.
		if (roles.searchByName(name) != null)
			throw new RoleDefException("Role name \"" + name + "\" already exists in " + this.name + ".");
		if (object == null)
			throw new RoleDefException("Role " + name + " links no object type.");
		// Schemas are compared by identity; an object type of another schema is refused even if
		// its name matches.
		if (object.getOwner() != owner)
			throw new RoleDefException("Role " + name + " links an object type of another schema.");
		// The role constructor registers itself with both this relationship and the object type.
		TRole role = new TRole(name, this, object);
		// Propagation runs after registration so that subtypes find the new role and get their
		// copy of it.
		propagateInheritance();
		return role;
	}

	/**
	 * Gives this relationship a plain inherited copy of each role of the supertype it does not
	 * have yet.
	 */
	void inheritRoles(TType parent) {
		for (Iterator i = parent.roles.iterator(); i.hasNext();) {
			TRole role = (TRole) i.next();
			// A supertype role already referenced by one of ours is skipped, so repeated calls add
			// nothing.
			if (inheritsFrom(role))
				continue;
			TRole mine = (TRole) roles.searchByName(role.getName());
			if (mine == null)
				new TRole(role, this);
			else if (mine.getRedeclarationKind() == TProperty.PLAIN)
				mine.addPlainInheritanceReference(role);
		}
	}

	private boolean inheritsFrom(TRole role) {
		for (Iterator i = roles.iterator(); i.hasNext();)
			if (((TRole) i.next()).getPlainInheritanceReference().contains(role))
				return true;
		return false;
	}

	void cleanRoles() {
		// A copy is iterated because cleanInheritance may unregister a role from this list.
		for (Iterator i = new TList(roles).iterator(); i.hasNext();)
			((TRole) i.next()).cleanInheritance();
	}

	protected void leaveSchema() {
		owner.removeRelationship(this);
	}
}
