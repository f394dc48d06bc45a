package mads.qstructure.core;

import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TType;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Query-side relationship type. Naming follows QObjectType but uses the relationship counts and
 * the relationship-name check.
 */
public class QRelationshipType extends QType {

    public QRelationshipType(QSchema ownerSchema, TRelationshipType ref){
	super(ownerSchema, ref);

	String namePrefixStr = ((TType)ref).getName();
	
	//Try to set its own name based on the ref's name
	//If there is another name conflict will adjust name
	try {
	    this.setName(namePrefixStr);
	}catch (InvalidNameException ine){
	    int extraNameCounter = 0;
	    int noAttemps = 0;

	    //If name conflict, try a couple of additional names (using counter)
	    while(noAttemps<10000){
		try{
		    int counter = 
			((QSchema)this.getOwner()).getNoRelsRef(ref);
		    namePrefixStr = ((TType)ref).getName()+" #"
			+(counter+extraNameCounter+1);
		    this.setName(namePrefixStr);
		    //Name set successfully
		    break;
		}catch(InvalidNameException ine2){
		    extraNameCounter++;
		    noAttemps++;
		}
	    }
	}

	((QSchema)this.getOwner()).add(this);
    }
    
    public void delete(boolean dependent) throws InvalidDeleteException {
	super.delete(dependent);
	((QSchema)this.getOwner()).remove(this);
    }

    //Should override that of qtype
    public void setName(String name) throws InvalidNameException{
	if (name == null) {
	    throw new InvalidNameException("Name cannot be null");
	}

	if (this.getName() != null) {
	    if (this.getName().compareTo(name)==0)
		return;
	}
		
	if (((QSchema)this.getOwner()).isRelationshipNameInUse(name, this.getOwnRef()))
	    throw new InvalidNameException("Object name \""+name+
					   "\" already exists");
	
	super.name = name;
    }

	protected void removeRoleInSubtypes(QRole role) throws InvalidDeleteException {}
	
    /**
     * A relationship needs at least two roles to be valid. Example: a relationship with 1 role
     * fails this check.
     */
    protected void validate() throws InvalidElementException {
	if (this.getRoles().size() < 2) {
	    throw new InvalidElementException("Relationship \""+this.getName()+
					      "\" has less than 2 roles.");
	}
    }
}
