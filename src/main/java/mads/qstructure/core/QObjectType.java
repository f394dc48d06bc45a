package mads.qstructure.core;

import java.util.Iterator;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TType;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;

/**
 * Query-side object type. Its name must be unique among objects in the schema that use a different
 * reference type.
 */
public class QObjectType extends QType{
    public QObjectType(QSchema ownerSchema, TObjectType ref){
    	
		super(ownerSchema, ref);
		
		String namePrefixStr = ((TType)ref).getName();
		String objectNameStr = namePrefixStr;
		
		//Try to set the name of this object based on the name of the ref,
		//will adjust name if object already exists
		try {
		    this.setName(objectNameStr);
		}catch (InvalidNameException ine){
		    //Set extra name counter, in case the name already used is a #n + 1
		    int extraNameCounter = 0;
		    int noAttemps = 0;
		    while(noAttemps<10000){
			try{
			    int counter = ((QSchema)this.getOwner()).getNoObjectsRef(ref);
			    objectNameStr = ((TType)ref).getName()+" #"
				+(counter+extraNameCounter+1);
			    
			    this.setName(objectNameStr);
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
    
    /**
     * Removes the type's own links first, then removes it from the schema.
     */
    public void delete(boolean dependent) throws InvalidDeleteException {
	super.delete(dependent);
	((QSchema)this.getOwner()).remove(this);
    }
    
    /**
     * Setting the current name again is a no-op. This happens before the in-use check, which would
     * otherwise find the object's own name.
     */
    public void setName(String name) throws InvalidNameException{
	if (name == null) {
	    throw new InvalidNameException("Name cannot be null");
	}
	
	if (this.getName() != null) {
	    if (this.getName().compareTo(name)==0)
		return;
	}
	
	if (((QSchema)this.getOwner()).isObjectNameInUse(name, this.getOwnRef()))
	    throw new InvalidNameException("Object name \""+name+
					   "\" already exists");
	super.name = name;
    }
    
    /* Merges QObjectType b into "this" when both reference the
       same type */
    public void mergeObject(QObjectType b){
	if(!((QType)b).getOwnRef().equals(this.getOwnRef()))
	    return;

	this.mergeAttributes(b);
	this.mergeLinks(b);
    }

	private void mergeReps(QObjectType b) {
	}

	/* Moves the attributes contained in QObjectType b that are not
	 * yet referenced into "this".
	 */
    private void mergeAttributes(QObjectType b){
	QAttribute att;
	for(Iterator iter = b.getAllAttributes().iterator();
	    iter.hasNext();){
	    att = (QAttribute)iter.next();
	    if(!this.isAttRef(((TAttribute)att.getOwnRef())))
	    {
       	attributes.add(att);

		att.setOwner(this);
	    }
	}
    }
	
    /*Moves the roles and isa links of object b to "this"*/
    private void mergeLinks(QObjectType b){
	QRole role;
	for(Iterator iter = b.getRoles().iterator();
	    iter.hasNext();){
	    role = (QRole)iter.next();
	    role.setObject(this);
	}

	QIsa supers;
	for(Iterator iter = b.getSuperTypes().iterator();
	    iter.hasNext();){
	    supers = (QIsa)iter.next();
		try{
			System.out.println("1 no of super " + this.getSuperTypes().size());
			supers.setChild(this);
			System.out.println("2 no of super " + this.getSuperTypes().size());
		}
		catch(IsaDefException ex){
		System.out.println("Exception in merge links " + ex.getMessage());
		}
	}

	QIsa subs;
	for(Iterator iter = b.getSubTypes().iterator();
	    iter.hasNext();){
	    subs = (QIsa)iter.next();
			try{
				subs.setParent(this);
			}
			catch(IsaDefException ex){
	System.out.println("Exception in merge links " + ex.getMessage());
			}
	}
    }

    /**
     * Matches by the referenced TAttribute, not by the QAttribute instance.
     */
    private boolean isAttRef(TAttribute a){
	for(Iterator iter = this.attributes.iterator();iter.hasNext();){
	    QAttribute att = (QAttribute)iter.next();
	    if(att.getOwnRef().equals(a))
		return true;
	}
	return false;
    }

	protected void validate() throws InvalidElementException {
	}
	
}
