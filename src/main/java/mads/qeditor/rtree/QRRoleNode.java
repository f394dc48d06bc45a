package mads.qeditor.rtree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.qeditor.exceptions.EInvalidException;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QRoleSymbol;
import mads.qstructure.core.QLink;
import mads.qstructure.core.QRole;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;

/**
 * It is a node containing a logic role associated with a relationship.<br>
 * 
 */
public class QRRoleNode extends QRCustomTreeNode{

	private TRole role;
	private QRole qRole;
    private String name;
    private TObjectType objectLinked;
    private TRelationshipType ownerRelationship;
    private QRCustomTreeModel model;
    private QRCustomTree tree;
    private QRCustomTreeNode linkedObjectNode;
    private JPopupMenu popupMenu=new JPopupMenu();
    private JMenuItem menuItem6;     
   
    // associated symbol 
    private QRoleSymbol associatedSymbol;
    
	// draw
	private DrawWS draw;
    
    
    /**
	 * Constructor
	 * 
	 * @param qr       The role shown by this node
	 * @param model    Tree model to which the node is added
	 */
	
	public QRRoleNode(QRole qr,QRCustomTreeModel model) throws EInvalidException{
   	    super(qr.getName());  
   	    qRole=qr;
   	    // The role must be a QLink whose own reference is a TRole; otherwise the cast throws a
   	    // ClassCastException before the node is built.
   	    role=(TRole)((QLink)qr).getOwnRef();  
   	    ownerRelationship=role.getRelation();
   	    objectLinked=role.getObject();
   	    this.model=model;

   	   	    
   	    // A missing relationship or linked object is only reported on the console; construction
   	    // still goes on and the fields stay null.
   	    if (ownerRelationship==null)
   	    	System.out.println("Relationship owner invalid");
   	    
   	    if (objectLinked==null)
	    	System.out.println("Object Linked  should be not null");
   	    
  	    // The user object is the query role, not the underlying TRole, so code reading the user
  	    // object gets a QRole.
  	    super.setUserObject(qr);   	

     	initPopupMenu();
	}
	
	
    /**
     * Builds the popup menu associated to this node (currently empty)
     * 
     */
    private void initPopupMenu(){
     }
	
	
	/**
	 * Gets the popup menu for the node 
	 * 
	 * @return  The popup menu for the node 
	 */
	public  JPopupMenu getPopupMenu(){
			// The menu is created with the node and never filled, so callers get an empty menu
			// rather than null.
			return popupMenu;
	}
    
	
	
	/**
	 * Does nothing for role nodes 
	 * 
	 */
    public void delete(){
    }	

    
    /**
     * Sets container of the node 
     * 
     * @param container   The container for this node
     */
    public void setContainer(QRCustomTree container){
    	super.setContainer(container);
    }   	

	  
    /**
     * Sets the explicit link for this node with the object node of this role
     * 
     * @param node    The explicit link with the object node of this node
     */
    public void setLinkedObjectNode(QRCustomTreeNode node){
 	    linkedObjectNode=node;
    }

    
    /**
     * Gets the explicit link for this node with the object node of this role 
     * 
     * @return   The explicit link with the object node of this node
     */
    public QRCustomTreeNode getLinkedObjectNode(){
 	   return linkedObjectNode;
    }

    
    /**
     * Gets the symbol associated with this role
     *
     * @return The symbol associated with this role
     */
    public QRoleSymbol getAssociatedSymbol(){
        return associatedSymbol;
    }

    
    /**
     * Sets the symbol associated with this role
     *
     * @param symb    The symbol to associate it with this role
     */
    public void setAssociatedSymbol(QRoleSymbol symb){
        associatedSymbol=symb;
    }
}
