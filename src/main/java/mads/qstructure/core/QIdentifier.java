/*
 * Wraps a TIdentifier as a property of a QType, copying its name and representations at
 * construction and registering itself with the owner. Representation edits act on the list
 * inherited from QProperty, and delete asks the owning QType to remove the identifier.
 */
package mads.qstructure.core;

import java.io.Serializable;

import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QIdentifier extends QProperty implements Serializable {

	private String name;

	protected TIdentifier ownRef = null;

	private QType owner;

	public QIdentifier(TIdentifier ownRef, QType owner) {
		super(owner);
		this.ownRef = ownRef;
		this.owner = owner;
		owner.addIdentifier(this);
		super.setName(ownRef.getName());
		super.representations = ownRef.getRepresentationsAll();
	}

	public void addRepresentation(TRepresentation repr){
		//if not exist, add
		if(representations.contains(repr))
			return;

		representations.add(repr);
	}

	public void removeRepresentation(TRepresentation repr){
		super.removeRepresentation(repr);
	}

	public TList getRepresentations(){
		// A copy, so callers cannot change the identifier's representations through it.
		return new TList(super.representations);
	}

	public TIdentifier getOwnRef() { return ownRef;}

	public void delete() throws InvalidDeleteException {
		try {
			((QType)this.getOwner()).removeIdentifier(this);
		}
		catch (InvalidDeleteException e) {
			throw new InvalidDeleteException(e.getMessage());
		}
	}

	public void removeAllRepresentations(){
		representations.clear();
	}
}
