package mads.qstructure.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.ListIterator;

import mads.qstructure.resultstruct.RRoot;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TType;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;

/**
 * Represents an abstract type (either object type or a relationship type).
 * All attributes, methods, representations, identifiers are initiated when
 * a new qType is created.
 */
public abstract class QType implements Nameable, Serializable {    
    protected String name;
    private String comment;
    private String id;
    
    protected TType ownRef;
    protected QSchema owner;

    protected TList representations=new TList();
    protected TList representationsInferred=new TList();    

    protected TList attributes=new TList();
    protected TList methods=new TList();
    protected TList identifiers=new TList();
    
    protected TList superTypes=new TList();
    protected TList subTypes=new TList();
 
    protected TList allSupertypes=new TList();
    protected TList allSubtypes=new TList();
    
    protected TList maybes=new TList();
    protected TList roles=new TList();
    
    private final TList attributeDefinitions=new TList();
    
    private boolean bVisibility = true; // default is visible
    private boolean isRoot = false; // default is not a root
    private boolean havePruned=false;
    
    /**
     * Attributes, methods and identifiers are built from ownRef here, so ownRef must be non-null
     * and fully defined before construction.
     */
    protected QType(QSchema owner,TType ownRef){
        this.owner=owner;
        this.ownRef=ownRef;
        this.comment=ownRef.getComment();
        init();
    }  
    
    private void init(){
        initAttributes();
        initMethods();
        initIdentifiers();
        initRepresentations();
    }
    
    /**
     * Each QAttribute registers itself with this type through its constructor, so the result of
     * new is not kept.
     */
    private void initAttributes() {
        TList attributesB=ownRef.getAllAttributes();
        
        for(Iterator iterator=attributesB.iterator(); iterator.hasNext(); ){
            QAttribute qAttribute=new QAttribute((TAttribute)iterator.next(),this);
        }
    }
    
    private void initMethods(){
        TList methodsB=ownRef.getMethods();
        
        for(Iterator iterator=methodsB.iterator(); iterator.hasNext(); ){
            QMethod qMethod=new QMethod((TMethod)iterator.next(),this);
        }
    }
    
    private void initIdentifiers(){
        TList identifiersB=ownRef.getIdentifiers();
        
        for(Iterator iterator=identifiersB.iterator(); iterator.hasNext(); ){
            QIdentifier qIdentifier=new QIdentifier((TIdentifier)iterator.next(),this);
        }
    }
    
    private void initRepresentations(){
        // This replaces the empty list set up at declaration with the list returned by ownRef,
        // which may be the TType's own list.
        representations=ownRef.getRepresentationsAll();
    }
    
    /**
     * doesn't check if representation is consistent with existing definitions!
     * @param representation
     */
    public void addRepresentation(TRepresentation representation){
        if(!representations.contains(representation))
            representations.add(representation);
    }
    
    /**
     * tries to delete given representation as well as representations of
     * underlying attributes and identifiers. Attributes and identifiers that have
     * no representations left at the end are also deleted.
     * 
     * @param representation
     */
    public void removeRepresentation(TRepresentation representation) throws InvalidElementException{
        representations.remove(representation);
        
        // Iterates over a clone because delete() on an attribute removes it from the attributes
        // list during the loop.
        for(Iterator iterator=((TList)attributes.clone()).iterator(); iterator.hasNext(); ){
            QAttribute qAttribute=(QAttribute)iterator.next();
            qAttribute.removeRepresentation(representation);
            
            // An attribute left with no representation no longer exists in this type, so it is
            // deleted; a refused delete is ignored and the attribute stays.
            if(qAttribute.getRepresentations().size()==0){
                try{
                    qAttribute.delete();
                }catch(InvalidDeleteException e){
                }
            }
        }
        
        // Same rule for identifiers, again iterating over a clone because delete() shrinks the
        // list.
        for(Iterator iterator=((TList)identifiers.clone()).iterator(); iterator.hasNext(); ){
            QIdentifier qIdentifier=(QIdentifier)iterator.next();
            qIdentifier.removeRepresentation(representation);
            
            if(qIdentifier.getRepresentations().size()==0){
                try{
                    qIdentifier.delete();
                } catch(InvalidDeleteException e){
                }                    
            }
        }
    }
    
    /**
     * returns list of representations of the type
     */
    public TList getRepresentations(){
        return new TList(representations);
    }
    
    /**
     * returns the name of this qtype
     */
    public String getName(){
        return name;
    }

    /**
     * returns the name followed by the names of its representations in brackets,
     * if the type has fewer representations than its underlying type
     */
    public String getNameRStamps() {
    	TRepresentation representation;
    	ListIterator it;
    	String s="";
    	// Stamps are added only when this type keeps fewer representations than its TType, for
    	// example "Road[r1]" when one of two is kept.
    	if(getRepresentations().size()<getOwnRef().getRepresentations().size()){
    		for (it=getRepresentations().listIterator();it.hasNext();) {
    			representation=(TRepresentation)it.next();
    			s=s+"["+representation.getName()+"]";
    		}
    	}
        return name+s;
    }

    /**
     * sets the name of the qtype.
     */
    public void setName(String string) throws InvalidNameException {
  
        name=string;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String string) {
        comment=string;
    }
    
    public void setID(String _id)
    {
        id = _id;
    }
    
    public String getID()
    {
        return id;
    }

    /**
     * returns list of (non-system) attributes of an object
     */
    public TList getAttributes() {
    	// "Geometry" and "Life Cycle" are system attributes and are left out here;
    	// getAllAttributes keeps them.
    	TList list=(TList)attributes.clone();
    	QAttribute attribute;
    	attribute=(QAttribute)attributes.searchByName("Geometry");
    	if(attribute!=null) list.remove(attribute);
    	attribute=(QAttribute)attributes.searchByName("Life Cycle");
    	if(attribute!=null) list.remove(attribute);
        return new TList(list);
    }
    
    /**
     * return list of all attributes asscociated with this object
     */
    public TList getAllAttributes() {
        return new TList(attributes);
    }
    

    /**
     * returns list of methods associated with the object
     */
    public TList getMethods() {
        return new TList(methods);
    }

    /**
     * returns representations of this qType.
     */
    public TList getRepresentationsAll() {
    
        // If nothing given return inferred representations
        if(representations.size()>0) return new TList(representations);
        return new TList(representationsInferred);
    }
    

    /**
     * returns list of identifiers
     * */
    public TList getIdentifiers() {
        return new TList(identifiers);
    }
    
    /**
     * returns the life cycle of an object, null if the object doesn't have life cycle
     */
    public QAttribute getLifeCycle() throws AmbiguousDefException{
        
        QAttribute lifeCycle=(QAttribute)attributes.searchByName("Life Cycle");
        
        return lifeCycle;
    }
    
    /**
     * returns the geometry of an object, null if the object doesn't have geometry
     */
    public QAttribute getGeometry() throws AmbiguousDefException{
        
        QAttribute geometry=(QAttribute)attributes.searchByName("Geometry");
        
        return geometry;
    }
    
    
    public TList getRoles(){
        return new TList(roles);
    }
    
    /**
     * returns the isa links to the supertypes of this type
     */
    public TList getSuperTypes(){
        return new TList(superTypes);
    }
    
    /**
     * returns the isa links to the subtypes of this type
     */
    public TList getSubTypes(){
        return new TList(subTypes);
    }
    
    /**
     * returns tlist of maybes of the object
     * 
     */
    public TList getMaybes() {
        
        return new TList(maybes);
    }

    public TType getOwnRef() {
        return ownRef;
    }
    
    public QSchema getOwner(){
        return owner;
    }
    
    protected void addAttribute(QAttribute attribute){
        if(!attributes.contains(attribute))
            attributes.add(attribute);
    }
    
    protected void addMethod(QMethod method){
        if(!methods.contains(method))
            methods.add(method);
    }
      
    protected void addIdentifier(QIdentifier identifier){
        if(!identifiers.contains(identifier))
            identifiers.add(identifier);
    }
    
    protected void regRole(QRole role){
        roles.add(role);      
    }
    
    protected void regSuper(QIsa isa){
        superTypes.add(isa);
        // Registering a supertype also links attribute definitions redeclared in this type to the
        // matching definitions of the new parent.
        updateAttInherit((QType)isa.getParent());
    }
    
    protected boolean removeSuper(QIsa isa){
        return superTypes.remove(isa); 
    }
    
    protected boolean containsSuper(QIsa isa){
        return superTypes.contains(isa);
    }
    
    protected void regSub(QIsa isa){
        subTypes.add(isa);
    }
    
    protected boolean removeSub(QIsa isa) throws InvalidDeleteException{
        isa.getChild();
        return subTypes.remove(isa);
    }
    
    protected boolean containsSub(QIsa isa){
        return subTypes.contains(isa);
    }
    
    protected boolean removeMaybe(QMaybe maybe){
        return maybes.remove(maybe);
    }
    
    protected boolean removeRole(QRole role){
        return roles.remove(role);
    }
    
    /**
     * deletes everything that is associated with the type.
     * 
     * @param force if true, nothing associated with the type is deleted
     * @throws InvalidDeleteException if the operation would have ambiguous results
     */
    public void delete(boolean force) throws InvalidDeleteException{
 
        // With force true nothing is cascaded, so the type's links stay in place; with false every
        // isa, maybe and role is deleted first.
        if(force==false){    
            // Each loop iterates over a clone because deleting a link removes it from the list
            // being walked.
            for(Iterator iterator=((TList)superTypes.clone()).iterator(); iterator.hasNext(); ){
                ((QIsa)iterator.next()).delete();
            }
            
            for(Iterator iterator=((TList)subTypes.clone()).iterator(); iterator.hasNext(); ){
                ((QIsa)iterator.next()).delete();
            }
            
            for(Iterator iterator=((TList)maybes.clone()).iterator(); iterator.hasNext(); ){
                ((QMaybe)iterator.next()).delete();
            }
            
            for(Iterator iterator=((TList)roles.clone()).iterator(); iterator.hasNext(); ){
                ((QRole)iterator.next()).delete();
            }
        }
    }

    protected boolean removeAttribute(QAttribute attribute)  throws InvalidDeleteException{
        // remove is called twice, so the returned value reflects only a second copy of the
        // attribute, which addAttribute never adds.
        attributes.remove(attribute);
        return attributes.remove(attribute); 
    }
    
    protected boolean removeIdentifier(QIdentifier identifier) throws InvalidDeleteException{
        identifiers.remove(identifier);
        return identifiers.remove(identifier);
    }
    
    
    public TList getAttributeDefinitions(){
    	QAttribute qAtt,geometry,lifeCycle;
    	TList list;
    	
        // The shared list is refilled on each call and a copy is returned, so callers never hold
        // the live list.
        attributeDefinitions.clear();     
        list=(TList)attributes.clone();
        
    	geometry=(QAttribute)attributes.searchByName("Geometry");
    	if(geometry!=null) list.remove(geometry);
    	lifeCycle=(QAttribute)attributes.searchByName("Life Cycle");
    	if(lifeCycle!=null) list.remove(lifeCycle);
    	
        for(ListIterator iterator=list.listIterator(); iterator.hasNext(); ){
            qAtt=(QAttribute)iterator.next();
            for(ListIterator iterator2=qAtt.getDefinitions().listIterator(); iterator2.hasNext();){
                attributeDefinitions.add((QAttributeDef)iterator2.next());
            }   
        }
        return new TList(attributeDefinitions);
        
    }

    /**
     * Unlike getAttributeDefinitions this includes the system attributes and uses getAllDefs of
     * each attribute.
     */
    public TList getAllAttributeDefinitions() {
        TList list=new TList();
        QAttribute qAtt;
        
        for(ListIterator iterator=attributes.listIterator(); iterator.hasNext(); ){
            qAtt=(QAttribute)iterator.next();
            list.addAll(qAtt.getAllDefs());            
        }
        return list;        
    }
    
    /**
     * set visibility of the type and hide or unhide the corresponding
     * branch in the result structure. The root type cannot be hidden.
     */
    public void setVisibility(boolean _bVisibility)
    {
        // With no root known, hiding is refused; showing is still allowed.
        if(owner.getRoot() == null && _bVisibility == false)
            return ;
        
        // The schema root itself can never be hidden.
        if(owner.getRoot() != null && owner.getRoot().equals(this) && _bVisibility == false)
            return ;        
        
        // The flag is set before the result structure is looked up, so it changes even when no
        // result structure exists.
        bVisibility = _bVisibility ;
        
        RRoot rRoot = owner.getResultStructRoot() ;
        RType rType = null ;
        
        if(rRoot == null)       // Cannot find result structure root
            return ;
        
        rType = rRoot.getRType(this) ;
        if(rType == null)  // Cannot find rType from Result structure
        {
            System.out.println("Cannot find a corresponding type in Result structure!") ;
            return ;
        }
        
        // Showing a type reveals its whole path up to the root, while hiding hides the branch
        // beneath this type.
        if(_bVisibility == true)
        {            
            // Make branch up to root visible
            rType.unhideBranchToRoot() ;
        }
        else
            rType.hideBranchFromHere() ;
    } 
    
    /**
     * Sets only the flag without touching the result structure.
     */
    public void setVisibility2(boolean _bVisibility)
    {
        bVisibility = _bVisibility ;
    }
    
    public boolean getVisibility()
    {
        return bVisibility ;
    }
    
    /**
     * Tell whether this is a root type or not.
     */
    public boolean isRoot() {
        return isRoot;
    }
    
    /**
     * Mark this as a root type or not.
     */
    public void setIsRoot(boolean _isRoot) {
        isRoot = _isRoot;
    }    
    
    /**
     * Add an IS-A relationship to an object or relationship type.
     */
    public QIsa addIsa(QType parentQType) throws IsaDefException {
        QIsa n_qIsa = null ;
        TType parentT = (TType) parentQType.getOwnRef()  ;
        TType thisT = (TType) this.getOwnRef() ;
        TIsa parentIsa = null ;
        
        // Only an isa already declared between the two TTypes can be mirrored; when none exists
        // the method returns null.
        Iterator itr = thisT.getSuperTypes().iterator()  ;
        while(itr.hasNext()){
            TIsa tempIsa  = (TIsa) itr.next()  ;
            if(tempIsa.getParent().equals(parentT))
            {
                parentIsa = tempIsa ;
                break ;
            }
        }
        
        if(parentIsa != null){
            n_qIsa = new QIsa(parentIsa,parentQType,this) ;
        }
        
        return n_qIsa ;
    }
    
    public boolean havePruned(){
        return havePruned;
    }
    
    public void setPruned(boolean h){
        havePruned=h;
    }
    
    /**
     * True if this type is hidden or any of its attributes reports hidden content.
     */
    public boolean haveHidden() {
        QAttribute qA;
    	
    	if(bVisibility==false) return true;
    	
       	for(ListIterator iterator=attributes.listIterator(); iterator.hasNext(); ){
    		qA=(QAttribute)iterator.next();
    		if(qA.haveHidden()==true) return true;
    	}
    	return false;
    }

    private void updateAttInherit(QType supertpe) {
    	QAttributeDef qAttDef,qAtt2;
    	TAttributeDefinition tAttDef;
    	
        for(Iterator iterator=getAllAttributeDefinitions().iterator(); iterator.hasNext(); ){
            qAttDef=(QAttributeDef)iterator.next();
            // Only definitions whose redeclaration kind is above 200 have plain inheritance
            // references to resolve.
            if(qAttDef.getOwnRef().getRedeclarationKind()>200){
            	for(ListIterator it=qAttDef.getOwnRef().getPlainInheritanceReference().listIterator();it.hasNext();){
            		tAttDef=(TAttributeDefinition)it.next();
            		// References with no matching definition in the supertype are skipped.
            		qAtt2=supertpe.getQAttDef(tAttDef);
            		if(qAtt2!=null) qAttDef.addPlainInheritanceReference(qAtt2);
            	}
            }
        }            
    }
    
    private QAttributeDef getQAttDef(TAttributeDefinition tAttributeDef) {
    	QAttributeDef qAttDef;

    	for(Iterator iterator=getAllAttributeDefinitions().iterator(); iterator.hasNext(); ){
            qAttDef=(QAttributeDef)iterator.next();
        	if(qAttDef.getOwnRef().equals(tAttributeDef)) return qAttDef;
    	}
    	return null;
     }
    
	/**
	 * Clears the lists but does not delete the attributes, methods or identifiers, nor touch links
	 * and roles.
	 */
	public void removeAllRepresentations() {
		representations.clear();
		attributes.clear();
		attributeDefinitions.clear();
		methods.clear();
		identifiers.clear();
	}
}
