/*
 * Holds one definition of a QAttribute, mirroring a TAttributeDefinition with its own
 * representation list. A complex definition also keeps its component attributes, and each
 * definition keeps two-way inheritance links to other definitions. The constructor registers the
 * definition with its owning attribute. Removing a representation cascades to the component
 * attributes and drops any left without representations. delete goes through the owner's
 * removeDefinition, which can delete the owner in turn.
 */
package mads.qstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QAttributeDef implements Serializable{

	protected TAttributeDefinition ownRef = null;

	private boolean bVisibility = true;

	/**
	 * Replaced in the constructor by the list from ownRef.getRepresentationsAll().
	 */
	private TList representations = new TList();

	private QAttribute owner;

	/**
	 * Filled by the QAttribute constructor that takes a QAttributeDef owner.
	 */
	private TList componentAttributes = new TList();

	// plainReferences contains QAttributeDef that this definition references
	private final TList plainReferences;
	// QAttributeDef that reference this definition
	private TList refFromInheritance;

	private int redeclarationKind;

	private boolean havePruned = false;


	public QAttributeDef(TAttributeDefinition ownRef, QAttribute owner) {
		this.ownRef = ownRef;
		this.owner = owner;
		owner.addDefinition(this);
		representations = ownRef.getRepresentationsAll();

		plainReferences = new TList();
		refFromInheritance = new TList();
		redeclarationKind = ownRef.getRedeclarationKind();
	}

	public QAttribute getOwner() { return owner; }
	public TAttributeDefinition getOwnRef() { return ownRef;}

	public void delete() throws InvalidDeleteException {
		try {
			// The owner removes this definition and deletes itself if none remain; the failure is
			// rethrown with the same message.
			owner.removeDefinition(this);
		}
		catch (InvalidDeleteException e) {
			throw new InvalidDeleteException(e.getMessage());
		}
	}

	public void addRepresentation(TRepresentation repr){
		if(representations.contains(repr) == false)
			representations.add(repr);

		// Also added to the owner, so the attribute's list covers the representations of its
		// definitions.
		this.owner.addRepresentation(repr);
	}

	public void removeRepresentation(TRepresentation repr) {
		representations.remove(repr);
		QAttribute att;
		// Iterates a clone because emptied component attributes are removed from the live list
		// inside the loop. They are only dropped from this list, not deleted from elsewhere.
		for (Iterator iter = ((TList)componentAttributes.clone()).iterator();
			 iter.hasNext();) {
			att = (QAttribute)iter.next();
			att.removeRepresentation(repr);
			if (att.getRepresentations().size() == 0) {
				componentAttributes.remove(att);
			}
		}
	}

	public TList getRepresentations(){
		return new TList(representations);
	}

	protected void addComponentAttribute(QAttribute att) {
		if (!componentAttributes.contains(att))
			componentAttributes.add(att);
	}

	public TList getComponentAttributes() {
		return new TList(componentAttributes);
	}


	/**
	 * Walks outward from this definition through the enclosing definitions to the top-level
	 * attribute. For example, definition D2 of a component attribute inside definition D1 yields
	 * [D2, D1]; it stops where the owning attribute has no complex owner.
	 */
	public TList getPathDefsToType() {
		TList result = new TList();
		result.add(this);
		if(owner.getComplexOwner()==null)
			return result;

		TList temp = owner.getComplexOwner().getPathDefsToType();
		result.addAll(temp);
		return result;
	}


	public void setVisibility(boolean bVisibility) {
		this.bVisibility = bVisibility;
	}
	public boolean getVisibility() { return bVisibility; }

		// methods related to plainReferences and refFromInheritance
	public void addPlainInheritanceReference(QAttributeDef ref) {
		// Duplicates are ignored, and the back link is registered on ref so both sides stay in
		// step.
		if(plainReferences.contains(ref))
			return;
		plainReferences.add(ref);
		ref.addReferencedFromInheritance(this);
	}
	public void removePlainInheritanceReference(QAttributeDef ref) {
		if(plainReferences.contains(ref))
			plainReferences.remove(ref);
		// The back link on ref is removed even when ref was not in plainReferences.
		ref.removeReferencedFromInheritance(this);
	}
	public TList getPlainInheritanceReference() {
		return new TList(plainReferences);
	}

	public void addReferencedFromInheritance(QAttributeDef ref) {
		refFromInheritance.add(ref);
	}
	public void removeReferencedFromInheritance(QAttributeDef ref) {
		if(refFromInheritance.contains(ref))
			refFromInheritance.remove(ref);

	}
	public TList getReferencedFromInheritance() {
		// Returns the live list, unlike the other getters here, so changes made by callers affect
		// this definition.
		return refFromInheritance;
	}


	protected boolean havePruned() {
		return havePruned;
	}

	/* Sets the flag that indicates if the attribute definition has
	 * pruned definitions. The flag is not propagated to the owner.
	 */
	protected void setPruned(boolean havePruned) {
		this.havePruned = havePruned;
	}

	/* Returns true if this definition or any of its component
	 * attributes is hidden.
	 */
	protected boolean haveHidden() {
		if (bVisibility == false)
			return true;

		for (Iterator iter = componentAttributes.iterator(); iter.hasNext();) {
			QAttribute att = (QAttribute)iter.next();
			if (att.haveHidden())
				return true;
		}

		return false;
	}
}
