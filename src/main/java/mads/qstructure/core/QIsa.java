/*
 * Models a generalization link between two QTypes of the same concrete class, with the parent in
 * type1 and the child in type2. The constructor validates the pair, then setParent and setChild
 * register the link in the parent's subtype list and the child's supertype list. Both setters
 * refuse a second Isa between the same two types by deleting this link.
 */
package mads.qstructure.core;

import java.util.Iterator;

import mads.tstructure.core.TIsa;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.IsaDefException;

public class QIsa extends QLink{

	protected TIsa ownRef = null;

	/**
	 * Taken from the parent's runtime class; every later parent or child must be an instance of
	 * it.
	 */
	private final Class type;// connects the QIsa to either Object or Relationship type classes

	public QIsa(TIsa ownRef, QType parent, QType child) throws IsaDefException {
		if (parent == null || child == null) {
			throw new IsaDefException("Null argument(s) in constructor not allowed");
		}
		if(parent.equals(child))
			throw new IsaDefException("Arguments of constructor must be different");
		
		if(parent.getClass() != child.getClass())
			throw new IsaDefException("Arguments of constructor must be of the same type, either TObjectType or TRelationshipType");
		
		this.type = parent.getClass();
		
		this.ownRef = ownRef;
		// Both fields are set because this.ownRef hides QLink.ownRef, which QLink.getOwnRef
		// returns.
		super.ownRef = ownRef;
		this.setParent(parent);
		this.setChild(child);
	}

	public QType getParent() { return (QType)type1; }

	protected void setParent(QType parent) throws IsaDefException {
		if (parent == null)
			throw new IsaDefException("Argument cannot be null");
		if(this.type.isInstance(parent) == false)
			throw new IsaDefException("Illegal type for parent");
		if (parent.equals(this.getParent()))
			return;//if same, return.

		// On a duplicate link this link is deleted and the message is printed, but the call
		// returns normally, unlike setChild, which rethrows.
		try { this. checkUniqueIsa(parent,  this.getChild()); }
			catch (IsaDefException ex) {
			try { delete(); } catch (InvalidDeleteException ide) {
				throw new IsaDefException(ide.getMessage());
			}
			System.out.println(ex.getMessage());
			return;
		}
		// The old parent drops the link before the new one registers it, so the link sits in one
		// parent's subtype list at a time.
		if (type1 != null)
			try { type1.removeSub(this); } catch (InvalidDeleteException ide) {
				throw new IsaDefException(ide.getMessage());
			}
		type1 = parent;
		type1.regSub(this);
	}

	protected void setChild(QType child) throws IsaDefException {
		if (child == null)
			throw new IsaDefException("Argument cannot be null");
		if(this.type.isInstance(child) == false)
			throw new IsaDefException("Illegal type for child");
		if (child.equals(this.getChild()))
			return;

		// In the constructor the parent is already set, so the check sees the new pair.
		try {this.checkUniqueIsa(this.getParent(),  child); }
		catch (IsaDefException ex) {
			try { delete(); } catch (InvalidDeleteException ide) {
				throw new IsaDefException(ide.getMessage());
			}
			throw ex;
		}

		if (type2 != null)
			type2.removeSuper(this);
		type2 = child;
		type2.regSuper(this);
	}

	public QType getChild() { return (QType)type2; }

	public void delete() throws InvalidDeleteException {
		// Works when one end is still null and detaches only the ends that are set.
		QType parent = this.getParent();
		QType child = this.getChild();
		if (parent != null) {
			try{
				parent.removeSub(this);
			}
			catch (InvalidDeleteException ide){
				throw new InvalidDeleteException(ide.getMessage());
			}
		}
		if (child != null)
			child.removeSuper(this);
	}

		 /* Two objects can't be linked with two distinct Isa's.
			If such a situation is detected, this method throws an IsaDefException. */
	private void checkUniqueIsa(QType parent, QType child) throws IsaDefException {
		// Scans the parent's subtype links; any link whose child equals the given child causes the
		// exception.
		for (Iterator iter = (parent.getSubTypes()).listIterator();
	iter.hasNext();){
			QIsa isa = (QIsa) iter.next();
			QType c = isa.getChild();
			if(c!=null)
				if (c.equals(child))
			throw new IsaDefException("Cannot have more than an Isa link between the same types!");
		   }
	}

}
