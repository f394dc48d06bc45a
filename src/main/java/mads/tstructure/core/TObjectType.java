package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * An object type of a schema.
 */
public class TObjectType extends TType {

	/**
	 * Creates the object type and registers it with the schema.
	 * @throws InvalidNameException if the name is empty or another object type has it
	 */
	public TObjectType(String name, TSchema schema) throws InvalidNameException {
		super(schema);
		// The name is checked before registration, so a rejected name never leaves the type in the
		// schema.
		setName(name);
		schema.addObject(this);
	}

	protected TList sameKindTypes() {
		return owner.getObjects();
	}

	/**
	 * Returns the roles the object type plays, followed by those its supertypes play (at every
	 * level), each once.
	 */
	public TList getRolesInherit() {
		TList list = new TList(roles);
		for (Iterator i = superTypes.iterator(); i.hasNext();) {
			TObjectType parent = (TObjectType) ((TIsa) i.next()).getParent();
			// Ancestors reached through two supertypes are visited twice, but the contains test
			// keeps each role once, own roles first.
			for (Iterator j = parent.getRolesInherit().iterator(); j.hasNext();) {
				Object role = j.next();
				if (!list.contains(role))
					list.add(role);
			}
		}
		return list;
	}

	protected void leaveSchema() {
		owner.removeObject(this);
	}
}
