package mads.qstructure.expression;

import java.util.Iterator;
import java.util.LinkedList;

import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QProperty;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class Variable implements Nameable {
	 // attributes
    private String name; // Name of the variable
    private String id; // ID of the variable
    private String comment; // Comment associated to the variable
	
 // connect stuff w/structure and type domains
    private Object objRef;
    private Variable varRef;
    private ElementaryPredicate owner;
    private String sTextVar ; // text expression for this variable
    private Quantifier quantifier;
    private TList path ; // list of elements to root that are related to the variable

	/**
     * Creates a new instance of a variable
     *
     * @param owner the owner of the variable (Elementary predicate)
     */
    public Variable (ElementaryPredicate owner)
    {
    	path = new TList();
    	name = "";
    	id =  "";
    	comment =  ""; 
    	this.owner = owner;
    	sTextVar =  ""; 
    }
    
    /**
     * Sets name of variable
     *
     * @param name name of variable
     */
    public void setName(String name) throws InvalidNameException {
        // Identical references return early, before null or empty checks apply.
        if (this.name == name ) return;
        if (name == null) {
                throw new InvalidNameException("Name cannot be null");
        }
        if (name.compareTo("") == 0) {
                throw new InvalidNameException("Name cannot be empty");
        }
        /*
         *  A name should not be updated when it is the same as the previous one
         */

        if (this.name != null && this.name.compareTo(name) == 0) {
                return;
        }
        // Names must be unique within the owning predicate.
        if (owner.isVariableNameInUse(name)) {
                throw new InvalidNameException("Variable name \"" + name + "\"" + "already exists in the predicate") ;
        }

        this.name = name;
    }//end method.setName

    /**
     * Returns name of variable
     *
     * @return name of variable
     */ 
    public String getName()
    {
    	return this.name;
    }
    
    /**
     * Sets the path of the variable
     * @param path the List of elements to root
     *  to be considered
     */
    public void setPathToRoot(TList path) {
    	// The list is stored as given, so later changes to it by the caller affect this variable.
    	this.path = path;
    	
    }

    /**
     * Gets the list of elements to root
     * @return list of elements to root
     */
    public TList getPathToRoot() {
    	return path;
    }
    
    /**
     * Sets the quantifier of the variable
     * @param QuantifierType the quantifier to be considered
     */
    public void setQuantifier(Quantifier QuantifierType) {
    	this.quantifier = QuantifierType;
    	
    }

    /**
     * Gets the quantifier type
     * @return quantifier type
     */
    public Quantifier getQuantifier() {
    	return quantifier;
    	
    }
    
    public Object getObjRef() {
        int i;
        Object object =null;
                //get the last non-null object in the list of objects
        for (i = path.size()-1;i>=0;i--) {
               if(path.get(i) != null) {
            	 object = path.get(i);
            	 break;
                }
        }
        return object;
    }
    
    /*
     *  Builds the textual expression of the variable; when an enclosing variable
     *  covers part of the path, the text is given relative to that variable
     */
    public String getTextVariable ()
    {
    	String text= "",textPath= "", typePath="";
        Object obj = null;
        TList auxPath = null;
    	TList rootPath = null;
    	Variable var = null;
    	
    	Object objref = getObjRef();
    	
        // A single-element path is written directly against its type or property, e.g. "( ∃ x ∈ T
        // )".
        if (path.size() == 1)
	    	{
	    		if(objref instanceof RType )
	    		{
	    			typePath = ((RType)objref).getRefQType().getNameRStamps();
	    			// The quantifier must be set before this is called; otherwise the call fails.
	    			sTextVar = " ( "+ quantifier.getText() + " " + name + " " + "∈" + " " + typePath+" )  ";
	    			return sTextVar;
	    		}
	    		if (objref instanceof QAttributeDef)
		    	{
	    			typePath = ((QProperty)((QAttributeDef)objref).getOwner()).getName();
		    		String representationString ="";
		    		// Representation names are appended only when the owner has more than one
		    		// definition, e.g. "P[a][b]".
		    		if (((QAttributeDef)objref).getOwner().getOwnRef().getDefinitions().size() >1)
		    		{
		    			Iterator iterator = ((QAttributeDef)objref).getRepresentations().listIterator();
		    			while (iterator.hasNext())
		    			{
		    				TRepresentation representation = (TRepresentation)iterator.next();
		    				representationString = representationString + "[" + representation.getName() + "]";
		    			}
		    			typePath = typePath + representationString;
		    		}
		    		
	    			sTextVar = " ( "+ quantifier.getText() + " " + name + " " + "∈" + " " + typePath+" )  ";
	    			return sTextVar;
		    	}
	    	}
        // The casts require the path to be a LinkedList; the copy is trimmed later without
        // changing the stored path.
        auxPath = (TList) ((LinkedList) path).clone();
        // Starts at index 1 so the variable's own first element is not matched as an enclosing
        // variable.
        for (int i = 1;i <= ((LinkedList)path).size()-1;i++)
        {
        	obj = ((LinkedList) path).get(i);
        	if (obj != null )
	    	{
	    		if (obj instanceof QAttributeDef)
		    	{
		    		rootPath = owner.getPathToRootQAttDef((QAttributeDef)obj);
		    		// Only the first text found is kept; later elements do not overwrite it.
		    		if (textPath.compareTo("") == 0) textPath = owner.getTextPath(rootPath);
		    	}
		    	if (obj instanceof RType)
		    	{
		    		rootPath = ((RType)obj).getPathToRoot();
		    		if (textPath.compareTo("") == 0) textPath = ((RType)obj).getTextPathToRoot(); 
		    		var = owner.getVarForPath(rootPath);
		    		// Stops at the first result type already bound to another variable.
		    		if (var != null) break;   
		    	}	    	
	    	}
        }
        if (var == null) 
        {
           	// With no enclosing variable, the text comes from the first non-null element, starting
           	// from index 0.
           	for (int i = 0;i <= ((LinkedList)path).size()-1;i++)
          	{
	    	obj = ((LinkedList) path).get(i);
	    	if (obj != null )
	    	{
	        	if (obj instanceof QAttributeDef)
		    	{
	        		rootPath = owner.getPathToRootQAttDef((QAttributeDef)obj);
	        		textPath = owner.getTextPath(rootPath);
		    		break;
		    	}
	        	if (obj instanceof RType)
		    	{
	        		rootPath = ((RType)obj).getPathToRoot();
	        		textPath = ((RType)obj).getTextPathToRoot(); 
	        		break;
		    	}       		
	    	}
          	}
         }
         else 
         {
        	 // The enclosing variable's path is removed, so the text is relative to it, e.g.
        	 // "v.rest", or just "v" if nothing remains.
        	 auxPath.removeAll(var.getPathToRoot());
        	 if (owner.getTextPath(auxPath).compareTo("") == 0)
        		 text = var.getName();
        	 else 
        		 text = var.getName() +"."+ owner.getTextPath(auxPath);
        	 textPath = text;
         }
        sTextVar = " ( "+ quantifier.getText() + " " + name + " " + "∈" + " " + textPath+" )  ";
        return sTextVar;
    }
    
    /**
     * Gets variable's ID
     * @return variable ID
     */
    public String getID (){
    	return id;
    }


    /**
     * Sets new variable's ID
     * @param newID variable's ID
     */
    public void setID (String newID){
    	this.id = newID;
    }
    /**
     * Gets variable's comment
     * @return variable's comment
     */
    public String getComment (){
    	return comment;
    }
    /**
     * Sets new variable's comment
     * @param newComment variable comment
     */
    public void setComment (String newComment){
		this.comment = newComment;
	}

    /**
     * Gets variable's owner
     * @return variable's owner
     */
    public ElementaryPredicate getOwner()
    {
    	return owner;
    }

}
