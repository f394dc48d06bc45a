package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * A role: type1 is the relationship type, type2 the object type that plays the role in it. The
 * role carries the cardinality of the object in the relationship (and, for a set-to-set role,
 * that of the relationship), each possibly with a historical one. Created by
 * TRelationshipType.addRole; a relationship type also gets plain inherited copies of the roles of
 * its supertypes.
 */
public class TRole extends TLink {

	/** Kind of an ordinary role. */
	public static final int SIMPLE = 550;
	/** Kind of a role of a set-to-set relationship. */
	public static final int SET_TO_SET = 551;

	private TCardinality cardinalityOfObject;
	/** An ordinary role links exactly one object to each instance of its relationship. */
	private TCardinality cardinalityOfRelationship = new TCardinality("1", "1");
	private TCardinality historicalCardinalityOfObject;
	private TCardinality historicalCardinalityOfRelationship;
	/**
	 * NONE marks an own role; inherited copies are switched to PLAIN by the copy constructor.
	 */
	private int redeclarationKind = TProperty.NONE;
	private int roleKind = SIMPLE;
	/** Roles of supertypes this one inherits from. */
	private final TList plainReferences = new TList();
	private final TList redeclares = new TList();
	private final TList hides = new TList();

	/**
	 * Registers with both the relationship and the object type, so callers must not register the
	 * role again.
	 */
	TRole(String name, TRelationshipType relation, TObjectType object) {
		this.name = name;
		type1 = relation;
		type2 = object;
		relation.regRole(this);
		object.regRole(this);
	}

	/**
	 * Creates the plain inherited copy of a role of a supertype of the relationship.
	 */
	TRole(TRole source, TRelationshipType relation) {
		// The name is not checked here; inheritRoles only creates a copy when no role of that name
		// exists.
		this(source.name, relation, source.getObject());
		setID(source.getID());
		// Cardinalities are shared by reference; giving the source a new cardinality later does
		// not change the copy.
		cardinalityOfObject = source.cardinalityOfObject;
		cardinalityOfRelationship = source.cardinalityOfRelationship;
		historicalCardinalityOfObject = source.historicalCardinalityOfObject;
		historicalCardinalityOfRelationship = source.historicalCardinalityOfRelationship;
		roleKind = source.roleKind;
		redeclarationKind = TProperty.PLAIN;
		// This source reference is what keeps the copy alive in cleanInheritance; without it the
		// copy is deleted.
		plainReferences.add(source);
	}

	public TRelationshipType getRelation() {
		return (TRelationshipType) type1;
	}

	public TObjectType getObject() {
		return (TObjectType) type2;
	}

	/**
	 * Links the role to another object type (a redeclared role may link a subtype of the object
	 * type of the role it comes from).
	 */
	void setObject(TObjectType object) {
		// Linking the same object type again returns early, so it is not unregistered and
		// registered twice.
		if (object == type2)
			return;
		type2.unregRole(this);
		type2 = object;
		object.regRole(this);
	}

	/**
	 * Renames the role.
	 * @throws InvalidNameException if the name is empty or another role of the relationship has it
	 */
	public void setName(String name) throws InvalidNameException {
		if (name != null && name.equals(this.name))
			return;
		// type1.roles holds this role too, which is why renaming to the current name returns early
		// above.
		TSchema.checkName(name, type1.roles, "Role");
		this.name = name;
	}

	public TCardinality getCardinalityOfObject() {
		return cardinalityOfObject;
	}

	public void setCardinalityOfObject(TCardinality cardinality) {
		cardinalityOfObject = cardinality;
	}

	/**
	 * Returns the cardinality of the relationship in a set-to-set role, or null.
	 */
	public TCardinality getCardinalityOfRelationship() {
		return cardinalityOfRelationship;
	}

	/**
	 * @throws RoleDefException if the role is not a set-to-set role
	 */
	public void setCardinalityOfRelationship(TCardinality cardinality) throws RoleDefException {
		if (roleKind != SET_TO_SET)
			throw new RoleDefException("Only a set-to-set role has a cardinality of the relationship (role "
					+ name + ").");
		cardinalityOfRelationship = cardinality;
	}

	public TCardinality getHistoricalCardinalityOfObject() {
		return historicalCardinalityOfObject;
	}

	/**
	 * @throws RoleDefException if the historical cardinality is below the current one
	 */
	public void setHistoricalCardinalityOfObject(TCardinality cardinality) throws RoleDefException {
		// A null historical or current cardinality passes without a check.
		checkHistorical(cardinality, cardinalityOfObject);
		historicalCardinalityOfObject = cardinality;
	}

	public TCardinality getHistoricalCardinalityOfRelationship() {
		return historicalCardinalityOfRelationship;
	}

	/**
	 * @throws RoleDefException if the role is not a set-to-set role, or if the historical
	 * cardinality is below the current one
	 */
	public void setHistoricalCardinalityOfRelationship(TCardinality cardinality) throws RoleDefException {
		if (roleKind != SET_TO_SET)
			throw new RoleDefException("Only a set-to-set role has a cardinality of the relationship (role "
					+ name + ").");
		checkHistorical(cardinality, cardinalityOfRelationship);
		historicalCardinalityOfRelationship = cardinality;
	}

	/**
	 * Over its whole life an instance is linked to at least as many instances as at any instant,
	 * so a historical maximum may not be below the current one ("n" being unbounded).
	 */
	private void checkHistorical(TCardinality historical, TCardinality current) throws RoleDefException {
		if (historical == null || current == null)
			return;
		// Example: historical max "3" against current "5" is refused (3 < 5); a historical "n" is
		// never below anything, and a current "n" refuses every numeric historical max.
		if (bound(historical.getMax()) < bound(current.getMax()))
			throw new RoleDefException("The historical cardinality of role " + name
					+ " is below its current cardinality.");
	}

	private static long bound(String max) {
		try {
			// Any max that does not parse as a number, such as "n", counts as unbounded.
			return Long.parseLong(max.trim());
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	public int getRedeclarationKind() {
		return redeclarationKind;
	}

	public void setRedeclarationKind(int redeclarationKind) {
		this.redeclarationKind = redeclarationKind;
	}

	/**
	 * Sets the kind of the role: SIMPLE or SET_TO_SET.
	 */
	public void setRoleKind(int roleKind) {
		this.roleKind = roleKind;
	}

	void addPlainInheritanceReference(TRole role) {
		// A role reached from the same supertype role through several paths is recorded once.
		if (!plainReferences.contains(role))
			plainReferences.add(role);
	}

	TList getPlainInheritanceReference() {
		// Returns the live list; inheritsFrom and cleanInheritance read it directly.
		return plainReferences;
	}

	public void addRedeclares(TRole role) {
		if (role != null && !redeclares.contains(role))
			redeclares.add(role);
	}

	public void addHides(TRole role) {
		if (role != null && !hides.contains(role))
			hides.add(role);
	}

	/**
	 * Removes the role from its relationship and its object type; subtypes of the relationship
	 * lose the copies they inherited of it.
	 */
	public void delete() {
		// Unregistering first makes the roles.contains test in the subtypes' cleanInheritance fail
		// for this role, so their copies are dropped.
		type1.unregRole(this);
		type2.unregRole(this);
		type1.cleanInheritance();
	}

	/**
	 * Forgets the roles of supertypes that no longer exist; a plain inherited role left without a
	 * source is deleted, a redeclared one becomes an own role.
	 */
	void cleanInheritance() {
		// A copy is iterated because the loop removes entries from plainReferences.
		for (Iterator i = new TList(plainReferences).iterator(); i.hasNext();) {
			TRole reference = (TRole) i.next();
			TType relation = reference.type1;
			// A source is dropped if it left its relationship, its relationship was deleted, or
			// this relationship no longer inherits from it.
			if (!relation.roles.contains(reference) || !relation.isAlive() || !type1.isSubtypeOf(relation)) {
				plainReferences.remove(reference);
				redeclares.remove(reference);
				hides.remove(reference);
			}
		}
		// Only a role that has lost every source changes; a role keeping at least one reference is
		// left as it is.
		if (plainReferences.isEmpty()) {
			if (redeclarationKind == TProperty.PLAIN) {
				// A plain copy has no definition of its own, so without a source it is removed
				// from both sides.
				type1.unregRole(this);
				type2.unregRole(this);
			} else if (redeclarationKind > TProperty.PLAIN) {
				redeclarationKind = TProperty.NONE;
				redeclares.clear();
				hides.clear();
			}
		}
	}
}
