package mads.qeditor.rtree;

import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
 *  Status node by type, associated with attributes 
 * 
 */
public class QRStatusNode extends QRCustomTreeNode{

	private QType ownerType;
    private QAttribute attribute;
    private static String statusName="Life Cycle";
    private QRCustomTreeModel model;
    
	// draw 
	private DrawWS draw;
	private JPopupMenu popup=new JPopupMenu();
     
     
	
	/**
	 * Constructor
	 * 
	 * @param attribute    attribute to be added 
	 * @param owner        Type that owns this attribute  
	 * @param model        Tree model to which the node is added
	 * @param container    Container tree graphic environment
	 */
	public QRStatusNode(QAttribute attribute, QType owner,QRCustomTreeModel model,QRCustomTree container) {
        super(((QProperty)attribute).getName());        	

        this.attribute=attribute;
        this.ownerType=owner;
	    
	    if (ownerType==null)
	    	System.out.println("Object owner invalid");
	    
   	    // Model and container are assigned before loadDefinitions, which needs them; a null model
   	    // makes the reload there throw.
   	    super.setUserObject(attribute);
     	    this.model=model;
     	    this.container=container;
     	    
     	    // load definitions 
     	    loadDefinitions();
     	    
     	    // popup menu
     	   initPopupMenu();  
    }


	/**
     * Creates the popup menu; the menu items are built but not added to it 
     */
    private void initPopupMenu(){
    
	     // Items are created but never added, so the returned menu holds only the two separators.
	     popup=new JPopupMenu(); 
		 JMenuItem item1 = new JMenuItem("Definition");
	     JMenuItem item2 = new JMenuItem("Set predicate");
		 
	     popup.addSeparator();
		 JMenuItem item3 = new JMenuItem("Remove");
		 
		 popup.addSeparator();
		 JMenuItem item4 = new JCheckBoxMenuItem("Hide");
     }

     
     /**
      * Returns the popup menu associated with this object 
      * 
      * @return The popup menu associated with this object 
      */
     public JPopupMenu getPopupMenu(){
    	 return popup;
     }
	
     /**
      * Loads the definitions associated to the attribute and adds its represendent as a children of this node 
      *  
      *
      */
     public void loadDefinitions(){
     	// delete attributes
    	this.removeAllChildren();
    	// Children are cleared even when there is no attribute, so a null attribute leaves the
    	// node empty without reloading the model.
    	if (attribute==null) return;
    		
     	Iterator li;
     	QAttributeDef def;
     	
     	// get the definitions of the attribute
     	TList v=attribute.getDefinitions();
     	li=v.iterator(); 
     	String s="";
     	
     	int i=0;
		
		while(li.hasNext()){
			def = (QAttributeDef)(li.next());
            i++;            
  	        // A single definition is labelled plainly; with three they become "Definition 1",
  	        // "Definition 2", "Definition 3".
  	        if (v.size()==1)
                s="Definition";
            else
                s="Definition "+i;
            // create a new node 
			 QRAttributeDefNode dNode=  new QRAttributeDefNode(def,s,model,container);
			 // add node to the tree
			 add(dNode);  
		}
		// reload the model
		model.reload(this);
     }
     
     
  	/**
  	 * Deletes all elements of this object 
  	 * 
  	 * @see mads.qeditor.rtree.QRCustomTreeNode#delete()
  	 */
  	public void delete(){
  	   	   	
     // The attribute is deleted before the tree changes; if that throws, the node stays in the
     // tree and the message is shown instead.
     try { 
  		// delete the object
  		attribute.delete();
  		
  		// select the next node
  		DefaultMutableTreeNode node=this.getNextNode();
  	      	  		
          // remove the object form the container
  		model.removeNodeFromParent(this);
  		// The next node is taken before removal; if this was the last node it is null and
  		// nothing is scrolled to.
  		model.reload();
  		  		
  		// make visible the node        	    	
  		if (node != null) {
  		TreeNode[] nodes = model.getPathToRoot(node);
			TreePath path= new TreePath(nodes);
			if (container!=null)
 					container.scrollPathToVisible(path); 
  		}
     }
     catch (InvalidDeleteException ex){
    		JOptionPane.showMessageDialog(null, ex.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);    					  		

     	}
  	  
  	}     
           
          
}
