package mads.tstructure.domains;

import java.util.Iterator;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeKind;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A domain defined by the user in one schema: a structured, an enumerated or an interval domain.
 * It registers itself with its schema when created and leaves it when deleted.
 */
public abstract class TDomainUserDefined extends TDomain {

	protected TSchema schema;

	/**
	 * Creates the domain and adds it to the schema's domains.
	 * @throws InvalidNameException if the name is empty or the schema already has a domain of
	 *         that name (predefined domains included)
	 */
	protected TDomainUserDefined(String name, TSchema schema) throws InvalidNameException {
		// The superclass call must come first, so the name is checked after it. Nothing is
		// registered until both checks pass.
		super(name);
		if (name == null || name.trim().length() == 0)
			throw new InvalidNameException("The name of a domain cannot be empty.");
		// With a null schema the domain stays unregistered, and delete() then returns at once.
		if (schema != null) {
			// The lookup compares exact names. Names that differ only in case or in surrounding
			// spaces are accepted.
			if (schema.getDomains().searchByName(name) != null)
				throw new InvalidNameException("A domain named \"" + name + "\" already exists.");
			this.schema = schema;
			schema.addDomain(this);
		}
	}

	/**
	 * Removes the domain from its schema.
	 * @throws InvalidDeleteException if an attribute of a type of the schema, or a component
	 *         attribute of another structured domain, has this domain; the domain is then kept
	 */
	public void delete() throws InvalidDeleteException {
		if (schema == null) return;
		// A new list, so adding the relationships leaves the schema's object list unchanged.
		TList types = new TList(schema.getObjects());
		types.addAll(schema.getRelations());
		for (Iterator iter = types.iterator(); iter.hasNext();) {
			TType type = (TType) iter.next();
			for (Iterator atts = type.getAllLevelsAttributes().iterator(); atts.hasNext();) {
				TAttribute attribute = (TAttribute) atts.next();
				for (Iterator defs = attribute.getDefinitions().iterator(); defs.hasNext();) {
					// Every definition of every attribute is checked. Only simple kinds are
					// compared with this domain.
					TAttributeKind kind = ((TAttributeDefinition) defs.next()).getKindDefinition();
					if (kind instanceof TAttributeSimple && ((TAttributeSimple) kind).getDomain() == this)
						throw new InvalidDeleteException("The domain \"" + name + "\" cannot be deleted: it is used by the attribute \""
								+ attribute.getName() + "\" of \"" + type.getName() + "\".");
				}
			}
		}
		for (Iterator iter = schema.getDomains().iterator(); iter.hasNext();) {
			Object domain = iter.next();
			// A structured domain that uses itself does not block its own deletion.
			if (domain != this && domain instanceof TDomainStructured
					&& ((TDomainStructured) domain).uses(this))
				throw new InvalidDeleteException("The domain \"" + name + "\" cannot be deleted: it is used by the domain \""
						+ ((TDomain) domain).getName() + "\".");
		}
		// Reached only when both scans found no use. Clearing the schema afterwards makes a second
		// delete() return at once.
		schema.removeDomain(this);
		schema = null;
	}
}
