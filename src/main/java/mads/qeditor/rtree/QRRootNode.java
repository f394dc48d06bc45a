package mads.qeditor.rtree;

import java.util.AbstractSequentialList;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.qstructure.resultstruct.RRoot;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

/** 
 * Root node of the result tree: holds the geometry, status, local attributes and linked attributes of the root type. 
 */
public class QRRootNode extends QRCustomTreeNode {

	/**
	 * Object containg the root info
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
	 * RRoot linked 
	 * 
	 */
	private RRoot rootType; 
	
	
	/**
	 * QType linked 
	 * 
	 */
	private QType qType=null; 
	
	
    /**
     * Tree model to which this nodes belong 
     * 
     */
    private QRCustomTreeModel model;  

    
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
     * Geometry node (instance of Geometry) of the object 
     * 
     */
    private QRGeometryNode geometryNode;
    
	
    /**
     * Status node of the Object 
     * 
     * 
     */
     private QRStatusNode statusNode;   
     
     
    /**
     * Root node for local attributes (instances of TAttribute) 
     * 
     */
     public QRCustomTreeNode attributesRoot=new QRCustomTreeNode("Local Attributes");  
     
     
     /**
      * Root node for linked attributes (instances of TType) 
      * 
      */
     public QRCustomTreeNode attributesLinkedRoot=new QRCustomTreeNode("Linked Attributes");  

      
     /***************************************************************************************
      *************        attributes    1 level         ************************************
      *************************************************************************************/
     
    private QAttribute qGeom=null;
    private QAttribute qStatus=null;
     
   
     /**
 	 * Constructor
      * 
      * @param rootType     RRoot to which this node belong 
      */
     public QRRootNode(RRoot rootType){
    	// The RRoot is passed to the parent constructor before the overriding setUserObject stores
    	// it in userObj.
    	super(rootType);
    	this.rootType=rootType;
 	    schema=rootType.getRefQSchema();
 	    setUserObject(rootType);
     	
     	initPopupMenu();    	
 	}

 	
     /**
      * Sets the user object for the node
      * 
      * @param obj    The object to set as user object
      */
     public void setUserObject(Object obj){
		// The value is kept in this class's own field instead of the inherited user object, so
		// getUserObject returns only what was stored here.
		userObj=obj;
     }

     
	/**
	 * Gets the user object associated to his node 
	 * 
	 * @return The user object associated to this node
	 */
	public Object getUserObject(){
			return userObj;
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
	 * @return The popup menu for the node 
	 */
	public  JPopupMenu getPopupMenu(){
			return popupMenu;
	}
	
  	 
    
	/**
     * Sets the model for this node 
     * 
     * @param myModel    The model to be associated with the node 
     * 
     */
    public void setModel(QRCustomTreeModel myModel){
    	model=myModel;
    }
 
    
    /**
     * Gets the object node associated with a given object type 
     * 
     * @param t     The object type
     * @return      Always null
     * 
     */
    public QRObjectNode getObjectNode(TObjectType t){
    	return null;
    }


    /**
     * Gets the relationship associated with a given object type 
     * 
     * @param t     The relationship type
     * @return      Always null
     * 
     */
    public QRRelationshipNode getRelationshipNode(TRelationshipType t){
    	return null;
    }
    


    /**
     * Reload 
     *
     */
    public void reload(){
    	
    	// All children, including the two attribute roots, are removed first; if the root has no
    	// QType the node stays empty and the model is not reloaded.
    	this.removeAllChildren();
    	qType=rootType.getRefQType();
    	if (qType==null) return;
    	
    	// Geometry then status are inserted at the front, so they end up at positions 0 and 1
    	// ahead of the two attribute roots added next.
    	loadGeometry();
    	loadStatus();
    			
		add(attributesRoot);
		reloadAttributes();
		
		add(attributesLinkedRoot);
		reloadLinkedAttributes();
    	
    	// The model must be set before calling reload, otherwise this line throws a
    	// NullPointerException.
    	model.reload(this);
     }


    /**
     * Reloads the geometry if there is some definition  
     *
     */
    private void loadGeometry(){
    
    	try {
            // An ambiguous definition is only reported on the console and leaves the node without
            // geometry.
            qGeom=qType.getGeometry();
            if (qGeom!=null){
     			addGeometry(qGeom); 
            }
            
        }    
        catch(AmbiguousDefException ex){  
       	    System.out.println("Ambiguous geometry for this object");
        } 
    }
    
    
    /**
     * Reloads the status if there is some definition  
     *
     */
    private void loadStatus(){
		
		try {
		             // An ambiguous lifecycle is only reported on the console and leaves the node
		             // without a status child.
		             qStatus=qType.getLifeCycle();  
		             
		             if (qStatus!=null){
		            	 addStatus(qStatus);
		             }
		}    
		        catch(AmbiguousDefException ex){  
		       	    System.out.println("Ambiguous lifecycle for this object");
		    }
		 }

    
    /**
     * Adds a new geometry node linked to QAttribute
     * 
     * @param attribute     Qtype attribute used to build the node 
     *
     */
     public QRGeometryNode addGeometry(QAttribute attribute){
    	geometryNode=new QRGeometryNode(attribute,qType, model, container);
    	
    	if (geometryNode==null) return null;
    	       	
     	insert(geometryNode,0); 
     	model.reload();
    	return geometryNode;

     }

 
    /**
     * Adds a new status node linked to QAttribute
     * 
     * @param attribute     Qtype attribute used to build the node 
     *
     */
     public QRStatusNode addStatus(QAttribute attribute){
    	statusNode=new QRStatusNode(attribute,qType, model, container);

    	if (statusNode==null) return null;
    	
    	// Status goes after the geometry node when one exists, so with both present the order is
    	// geometry at 0, status at 1.
    	if (qGeom!=null)
    		insert(statusNode,1); 
    	else
    		insert(statusNode,0); 

    	model.reload();
    	return statusNode;
     }


 
     /** 
      * Reloads the local attributes, replacing the previous children of attributesRoot
      * 
      */
     public void reloadAttributes(){

     	if (qType==null) return;
     	
     	AbstractSequentialList attrList= qType.getAttributes();    	
     	if (attrList==null) return;    	
     	Iterator li=attrList.iterator();
     	// Old children are removed only after the attribute list is known to exist; a null list
     	// keeps the previous children.
     	attributesRoot.removeAllChildren();
     	
     	while (li.hasNext()){

     		QAttribute qAttr=(QAttribute) li.next();
     		
     		// at the first level, only search for top level attribute
     		if (qAttr.getOwnRef().getComplexOwner()==null)
     			addAttribute(qAttr);
     	}
     	
   	    model.reload(this);
     	TreeNode[] nodes = model.getPathToRoot(attributesRoot);
        TreePath path= new TreePath(nodes);
    	if (container!=null)
   					container.selectNode(attributesRoot);

     }
 
    /**
     * Adds a new attribute linked to QAttribute
     * 
     * @param qAttr     QAttribute to be added  
     *
     */
     public QRAttributeNode addAttribute(QAttribute qAttr){
    	// The node is built before the null check, so a null attribute still reaches the
    	// QRAttributeNode constructor.
    	QRAttributeNode attributeNode=new QRAttributeNode(qAttr,qType, model, container);
	    if (qAttr==null) return null;
     	
	    attributesRoot.add(attributeNode); 
     	return attributeNode;
     }

     
     /** 
      * Reloads the linked attributes, replacing the previous children of attributesLinkedRoot
      * 
      */
      public void reloadLinkedAttributes(){

    	if( rootType==null) return;
     	
     	AbstractSequentialList attrList=rootType.getRTypes();    	
     	if (attrList==null) return;
      	
     	Iterator li=attrList.iterator();
     	// Each linked type becomes its own QRTypeNode, which builds its own linked children in
     	// turn, so the whole RType hierarchy is expanded at once.
     	attributesLinkedRoot.removeAllChildren();
     	
     	while (li.hasNext()){
     		addLinkedAttribute((RType) li.next());
     	}
     	
   	    model.reload(this);
     	TreeNode[] nodes = model.getPathToRoot(attributesLinkedRoot);
        TreePath path= new TreePath(nodes);
    	if (container!=null)
   					container.selectNode(attributesLinkedRoot);
     }

     
     /**
      * Adds a new linked attribute to to the root node
      * 
      * @param type     Type to be add  
      *
      */
      public QRTypeNode addLinkedAttribute(RType type){
     	QRTypeNode typeNode=new QRTypeNode(type, model, container);
     	attributesLinkedRoot.add(typeNode); 
      	return typeNode;
      }


}
