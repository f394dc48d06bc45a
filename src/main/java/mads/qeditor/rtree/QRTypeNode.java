package mads.qeditor.rtree;

import java.util.AbstractSequentialList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QType;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

/**
 * It is an object (type) occurrence
 * 
 */
public class QRTypeNode extends QRCustomTreeNode{

	/* type linked */
	private QType type;
	
	
	/* Attributes of the object type (instances of TAttribute) */
	private TList attributes=new TList();
	
	
	/* Methods of the object type (instances of TMethod) */
	private TList methods=new TList();
	
	
	/* Identifiers of the object type (instances of TIdentifier) */
	private TList identifiers=new TList();
	
	
	// attributes for the tree
	
	/* Representations of the object type */
	private TList representations=new TList();
	
	/* name */
	private String name;
	private int i=1;
	private int j=1;
	private int k=1;
	
	// popup menu
	private JPopupMenu popup=new JPopupMenu(); 
	
	// IMPORTANT ! reference to the model so that it can be reloaded when changes are made to sub nodes 
	private QRCustomTreeModel model=null;
	
	public QRCustomTreeNode attributesRoot=new QRCustomTreeNode("Local Attributes");
	public QRCustomTreeNode attributesLinkedRoot=new QRCustomTreeNode("Linked Attributes");
	public QRCustomTreeNode maybesRoot=new QRCustomTreeNode("Maybes");
   
	// last geometry node
	private QRGeometryNode geometryNode;

	// last status node
    private QRStatusNode statusNode;
	
	// instance of geometry
	private TAttribute geometry;
	
	// instance of life cycle 
	private TAttribute status;
	
	// draw
	private DrawWS draw;
	
	private QRAttributeNode attributeNode;
	private QRMethodNode methodNode;
	private QRIdentifierNode identifierNode;

	private JMenuItem  itemSetRoot;
	private JMenuItem  itemUnSetRoot;
	
	/**
	 * RType linked 
	 * 
	 */
	private RType rType;
	
    private QAttribute qGeom=null;
    private QAttribute qStatus=null;

     
    /**
     * Constructor
     * 
     * @param rType          RType to bulid the node
     * @param model          Tree model in which the node is included
     * @param tree           The parent container(tree) of the node
     * 
     */
	public QRTypeNode(RType rType,QRCustomTreeModel model,QRCustomTree tree) {
		
    	 this.rType=rType;
		 type=rType.getRefQType();
		 
	     super.setUserObject(rType);	
	     this.model=model;
		 
		 // The RType must refer to a QType; a null one makes this line throw a
		 // NullPointerException.
		 name=type.getName(); 	
		 
		 setContainer (tree);
		 
		 // Add local and linked attribute roots
		 
		 add(attributesRoot);
		 // The two attribute roots are added before geometry and status, which are then inserted
		 // ahead of them at positions 0 and 1.
		 add(attributesLinkedRoot);

		// if a geometry exists, add it
         try 
         {
         	
        	 // An ambiguous geometry or lifecycle is only reported on the console and the node is
        	 // built without it.
        	 qGeom=type.getGeometry();
         	if (qGeom!=null)
         		addGeometry(qGeom);
         	
         }    
         catch(AmbiguousDefException ex)
         {  
        	System.out.println("Ambiguous geometry for this type");
         } 
 		
        try {
        
        	qStatus=type.getLifeCycle();  
	            
	            if (qStatus!=null)
	            addStatus(qStatus);
        }    
    	catch(AmbiguousDefException ex){  
   	    System.out.println("Ambiguous lifecycle for this type");
        	}
 
        
         // reload attributes 
         reloadAttributes();
         // The container must be set before this point, since reloadAttributes selects through it
         // without a null check.
         reloadLinkedAttributes();
      } 
      
      
      /**
       * Refresh the affected node and its childs 
       * 
       *  
       */
    public void refreshExpandMe(){
         model.reload();

         // expand node 
         TreeNode[] nodes = model.getPathToRoot(this);
         TreePath path= new TreePath(nodes);
         // Needs a container; with none set this throws a NullPointerException.
         container.expandPath(path);
       }
      
      
      /**
       * Allows to set the user object associated to this node 
       * 
       * @param obj                The user object to be set   
       * 
       */		 
     public void setUserObject(Object obj){
 	     super.setUserObject(obj);		 
     }		 
     
     
     
    /** 
     * Gets attribute node 
     * 
     * @param a    Attribute instance to be searched                          
     * 
     * @return The attribute node, or null if not found 
     * 
     */
     public QRAttributeNode getAttributeNode(TAttribute a){
    	 TList list;
    	 QRAttributeNode attributeNode;
		
    	 list=new TList();
    	 // Children are copied into a list first, and each is cast to QRAttributeNode, so a child
    	 // of another kind throws a ClassCastException.
    	 for(int i=0;i<attributesRoot.getChildCount();i++){
    		 list.add(attributesRoot.getChildAt(i));
    	 }
    	 
    	 Iterator li=list.listIterator();
	 
	 while(li.hasNext()){
	 	attributeNode=(QRAttributeNode)(li.next());
	 	System.out.println("List of attributes in type  "+
         	((TAttribute)attributeNode.getUserObject()).getName() );
		 
	 	// Matching uses equals on the user object cast to TAttribute, so nodes whose user object
	 	// is a QAttribute make this cast fail.
	 	if (((TAttribute)attributeNode.getUserObject()).equals(a)){
	 		return attributeNode;
	 	}
	 }
	return null;
    }

     
     /**
      * Adds a new attribute node to the root node
      * 
      * @param qAttr      QAttribute to be added  
      * 
      * @return The QRAttributeNode added to the tree 
      * 
      */
      public QRAttributeNode addAttribute(QAttribute qAttr){
     	attributeNode=new QRAttributeNode(qAttr,type, model, container);
     	// The node is built before the null check, so a null attribute still reaches the
     	// QRAttributeNode constructor.
     	if (qAttr==null) return null;
     		
     	attributesRoot.add(attributeNode); 
      	return attributeNode;
      }

   
      /**
       * Adds a new geometry node to the root type
       * 
       * @param qAttr      QAttribute to be added  
       * 
       * @return The QRGeometryNode added to the tree 
       * 
       */
      public QRGeometryNode addGeometry(QAttribute qAttr){
    		geometryNode=new QRGeometryNode(qAttr,type, model, container);
    	
    		if (geometryNode==null) return null;
       	
       		insert(geometryNode,0); 
       		model.reload();
      		return geometryNode;
      	 }

 
      
      /**
       * Adds a new status node to the root type
       * 
       * @param qAttr      QAttribute to be added  
       * 
       * @return The QRStatusNode added to the tree 
       * 
       */
      public QRStatusNode addStatus(QAttribute qAttr){
      	statusNode=new QRStatusNode(qAttr,type, model, container);

      	if (statusNode==null) return null;
      	
      	// Status goes after the geometry node when one exists, so with both present the order is
      	// geometry at 0, status at 1.
      	if (qGeom!=null)
      		insert(statusNode,1); 
      	else insert(statusNode,0); 
      		
      	// refresh the node and its childs 
      	model.reload();

       	return statusNode;
      }


    
      /**
       * Removes this node from the tree model 
       * 
       *  
       */
      public void delete(){
     	 
    	  model.removeNodeFromParent(this);
       }
      
      
    /**
     * Sets the parent tree
     * 
     * @param container        The parent container(tree) of the node
     * 
     */
      public void setContainer(QRCustomTree container){
    	super.setContainer(container);  
    }
	
     
 	
 	/**
 	 * Gets the popup menu for the node 
 	 * 
 	 * @return The popup menu for the node 
 	 */
 	public  JPopupMenu getPopupMenu(){
    	return popup;
 	}
 	
 	
 	 
 	
 	
	/**
	 * Reloads the attributes and selects this node
	 *  
	 */
	public void reload(){
		reloadAttributes();
		container.selectNode(this);
		
	}    
     
 	
    /** 
     * Reloads the local attributes, replacing the previous children of attributesRoot 
     * 
     */		 
    public void reloadAttributes(){

    	if (type==null) return;
    	
    	// The attribute list replaces the field; a null list keeps the previous children.
    	attributes=type.getAttributes();    	
     	if (attributes==null) return;
     	Iterator li=attributes.iterator();
     	attributesRoot.removeAllChildren();
     	
     	while (li.hasNext()){
     		
     		QAttribute qAttr=(QAttribute)li.next();
     		
     		// at the first level, only search for top level attribute
     		if (qAttr.getOwnRef().getComplexOwner()==null)
     			addAttribute(qAttr);
     	}
     	
   	    model.reload(this);
     	TreeNode[] nodes = model.getPathToRoot(attributesRoot);
        TreePath path= new TreePath(nodes);
     	container.selectNode(attributesRoot);
     }
     
     
    /** 
     * Reloads the linked attributes, replacing the previous children of attributesLinkedRoot 
     * 
     */		 
    public void reloadLinkedAttributes(){

     	AbstractSequentialList attributes=rType.getChildrenTypes();    	
     	if (attributes==null) return;
     	Iterator li=attributes.iterator();
     	// Each child type builds its own subtree in its constructor, so the full linked hierarchy
     	// is expanded at once.
     	attributesLinkedRoot.removeAllChildren();
     	
     	while (li.hasNext()){
     		RType rTyp=(RType) li.next();
     		QRTypeNode typeNode=new QRTypeNode(rTyp, model, container);
     		attributesLinkedRoot.add(typeNode); 
     	}
     	
   	    model.reload(this);
     }
     
     
}
