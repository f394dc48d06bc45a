package mads.qeditor.rtree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.qstructure.core.QSchema;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;

/** 
 * Schema node of the application model tree  
 * 
 */
public class QRSchemaNode extends QRCustomTreeNode {

	/**
	 * Object containg the schema info
	 * 
	 */
	private Object userObj;

    /**
     * Popup menu for the node 
     * 
     */
    private JPopupMenu popupMenu=new JPopupMenu();

    
    /**
	 * Schema node, containing the source object  
	 * 
	 */
	private QSchema schema; 
	
	
    /**
     * The object associated to the node 
     * 
     */
    private TObjectType objectType; 
	
    /**
     * The relationship associated to the node 
     * 
     */
    private TRelationshipType relationshipType; 
	
    /**
     * List of the object childrens of this node 
     * 
     */
    private TList objects=new TList();
    
    
    /**
     * List of the relationship childrens of this node 
     * 
     */
    private TList relationships=new TList();
    
    
    /**
     * List of the domains childrens of this node 
     * 
     */
    private TList domains=new TList();
    
	

    /**
     * Tree model to which this nodes belong 
     * 
     */
    private QRCustomTreeModel model;  

    
    /**
	 * Constructor
     * 
     * @param schema     Node schema to which this nodes belong 
     */
    public QRSchemaNode(QSchema schema){
    	// The schema is handed to the parent constructor, then stored again through the overriding
    	// setUserObject into userObj.
    	super(schema);
	    setUserObject(schema);
	    this.schema=schema;
    	
    	initPopupMenu();
	}

	
    /**
     * Sets the user object for the node
     * 
     * @param obj    The object to set as user object
     */
    public void setUserObject(Object obj){
		// The value is kept in this class's own field, so getUserObject returns only what was
		// stored here.
		userObj=obj;
    }

    
	/**
	 * Gets the user object associated to this node 
	 * 
	 * @return The user object associated to this node
	 */
	public Object getUserObject(){
			return userObj;
	}
	

	/**
     * Builds the popup menu associated to this node
     * 
     */
    private void initPopupMenu(){
		JMenuItem  menuItem9;
		
		// The item is created but never added, so the popup menu stays empty.
		menuItem9 = new JMenuItem("Open Properties");
     }
	

	/**
	 * Gets the popup menu for the node 
	 * 
	 * @return The popup menu for the node 
	 */
	public  JPopupMenu getPopupMenu(){
			return popupMenu;
	}
    
	 
    
	/**
     * Sets the model for this node 
     * 
     * @param myModel    The model to be associated with the node 
     */ 
    public void setModel(QRCustomTreeModel myModel){
    	model=myModel;
    }
    
    
    /**
     * Gets the object node associated with a given object type 
     * 
     * @param t    The type of the object to search
     * @return     Always null
     */
    public QRObjectNode getObjectNode(TObjectType t){
     	return null;
    }

    /**
     * Gets the relationship associated with a given object type 
     * 
     * @param t     The type of the relationship to search
     * @return      Always null
     * 
     */
    public QRRelationshipNode getRelationshipNode(TRelationshipType t){
     	return null;
    }
    

    /**
     * Does nothing; the node gets no children from this call.
     */
    public void load(){
    	
    }
}
