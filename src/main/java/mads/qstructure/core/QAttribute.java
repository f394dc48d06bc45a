/*
 * Wraps a TAttribute as a property of a QType, or as a component attribute nested inside a complex
 * attribute definition, and mirrors its definitions as a tree of QAttributeDef objects.
 * Construction registers the attribute with its owner, copies the name and representations, then
 * builds one QAttributeDef per definition; each TAttributeComplex definition gets its component
 * attributes built recursively. Removing a representation cascades down to the definitions, which
 * delete themselves when left without representations, and the attribute deletes itself once its
 * last definition goes. The pruned flag bubbles up to the owning QType.
 */
package mads.qstructure.core;

import java.util.Iterator;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QAttribute extends QProperty {

	protected TAttribute ownRef = null;

	private QAttributeDef ownerComplex = null;

	private boolean bVisibility = true;

	/* Flag used to store the fact that the property has definitions
	 * that were removed. Once set, it is also set on the owner.
	 */
	private boolean havePruned = false;

	/**
	 * Holds QAttributeDef objects; each QAttributeDef constructor adds itself here through
	 * addDefinition, which ignores duplicates.
	 */
	private final TList definitions = new TList();

	public QAttribute(TAttribute ownRef, QType owner) {
		super(owner);
		this.ownRef = ownRef;
		owner.addAttribute(this);
		super.setName(ownRef.getName());
		super.representations = ownRef.getRepresentationsAll();
		// Must run after ownRef is set, since it reads the definitions of ownRef.
		initDefs();
	}
	public QAttribute(TAttribute ownRef, QAttributeDef owner) {
		// The property owner is the owner of the attribute that holds this definition, so a nested
		// attribute points at the enclosing QType. It is registered with the definition rather
		// than added to the QType's attribute list.
		super(((QProperty)owner.getOwner()).getOwner());
		this.ownerComplex = owner;
		owner.addComponentAttribute(this);
		this.ownRef = ownRef;
		super.setName(ownRef.getName());
		super.representations = ownRef.getRepresentationsAll();
		initDefs();
	}

	public TAttribute getOwnRef() { return ownRef;}

	public QAttributeDef getComplexOwner() {
		return ownerComplex;
	}

	public void updateDefs(TRepresentation rep) {

	}

		//accessor method
	public TList getDefinitions(){
		return new TList(definitions);
	}



	public void addDefinition(QAttributeDef def) {
		if (!definitions.contains(def))
			definitions.add(def);
	}

	/**
	 * When the last definition is removed the attribute deletes itself from its QType before the
	 * pruned flag is set. If that delete throws, the flag is not set.
	 */
	public void removeDefinition(QAttributeDef def) throws InvalidDeleteException{
		definitions.remove(def);
		if (definitions.size() == 0)
			delete();
		setPruned(true);
	}

	private void initDefs() {
		TAttributeDefinition d;
		for (Iterator iter = ownRef.getDefinitions().iterator(); iter.hasNext();) {
			d = (TAttributeDefinition)iter.next();
			// The new definition registers itself in definitions and is not added here again.
			QAttributeDef def = new QAttributeDef(d,this);
			if (d.getKindDefinition() instanceof TAttributeComplex) {
				QAttribute attr; TAttribute aref;
				TAttributeComplex type = (TAttributeComplex)d.getKindDefinition();
				for(Iterator aiter = type.getComponentAttributes().iterator();
					aiter.hasNext();){
					aref = (TAttribute) aiter.next();
					// The constructor registers the nested attribute with def, so the local is not
					// needed afterwards.
					attr = new QAttribute(aref, def);
				}
			}
		}
	}

	/**
	 * Assumes the owner is a QType, which holds for both constructors. The owner records the
	 * prune, as for a definition.
	 */
	public void delete() throws InvalidDeleteException {
		try {
			((QType)this.getOwner()).removeAttribute(this);
			setPruned(true);
		}
		catch (InvalidDeleteException e) {
			throw new InvalidDeleteException(e.getMessage());
		}
	}

	public void setVisibility(boolean bVisibility) {
		this.bVisibility = bVisibility;
		// Only the direct definitions get the new value; component attributes of complex
		// definitions keep their own visibility.
		for (Iterator iter = definitions.iterator(); iter.hasNext();) {
			((QAttributeDef)iter.next()).setVisibility(this.bVisibility);
		}
	}

	public boolean getVisibility() { return bVisibility; }

	public void removeRepresentation(TRepresentation rep) {
		super.removeRepresentation(rep);
		QAttributeDef def;
		// Iterates over a clone because def.delete calls removeDefinition, which removes def from
		// the live list during the loop. Failed deletions are ignored and the definition stays.
		for (Iterator iter = ((TList)definitions.clone()).iterator();
			 iter.hasNext();){
			def = (QAttributeDef)iter.next();
			def.removeRepresentation(rep);
			if (def.getRepresentations().size() == 0) {
				try {
					def.delete();
				}
				catch (InvalidDeleteException e) {}
			}
		}
	}

	public boolean havePruned() {
		return havePruned;
	}

	/* Sets the flag that indicates if the property has removed
	 * definitions. When set, the flag is propagated to the owner.
	 */
	public void setPruned(boolean havePruned) {
		this.havePruned = havePruned;
		if (havePruned)
			((QType)super.owner).setPruned(true);
	}

	protected boolean haveHidden() {
		boolean result = false;
		if (bVisibility == false)
			return true;
		// Definitions also report hidden component attributes, so the check reaches the whole
		// nested tree.
		for (Iterator iter = definitions.iterator(); iter.hasNext();) {
			QAttributeDef def = (QAttributeDef)iter.next();
			if (def.haveHidden())
				return true;
		}
		return result;
	}

	protected TList getAllDefs() {
		TList result = new TList(definitions);
		Iterator defiter;
		Iterator attiter;

		// Iterates a clone so the addAll calls below do not disturb the iteration. The result
		// lists the direct definitions first, then the nested ones depth first; for example,
		// definition D1 whose component attribute has definition D2 yields [D1, D2].
		for (defiter = ((TList)result.clone()).iterator(); defiter.hasNext();) {
			QAttributeDef def = (QAttributeDef)defiter.next();
			for (attiter = def.getComponentAttributes().iterator(); attiter.hasNext();) {
				QAttribute att = (QAttribute) attiter.next();
				result.addAll(att.getAllDefs());
			}
		}
		return result;
	}

	public void removeAllRepresentations(){
		representations.clear();
		// The definitions are dropped without being deleted or told, so their own representation
		// lists are left unchanged.
		definitions.clear();
	}

	public void addRepresentation(TRepresentation repr){
		//if not exist, add
		if(representations.contains(repr))
			return;
			
		representations.add(repr);
	}
}
