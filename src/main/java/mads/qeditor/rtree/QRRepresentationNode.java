package mads.qeditor.rtree;

import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;

/** 
 * Representation node: contains all representations schemes associated to the schema in one node. 
 */
public class QRRepresentationNode extends QRCustomTreeNode {
	
	/**
	 * Schema containing the representations
	 * 
	 */
	private TSchema schema;

    /**
     * Tree model to which this nodes belong 
     * 
     */
    private QRCustomTreeModel model = null;  

    /**
     * Constructor
     * 
     * @param schema     Schema whose representations are shown by this node 
     */
    public QRRepresentationNode(TSchema schema){
    	super("Representations");
    	this.schema=schema;
		
	}


    /**
     * Assign this tree a tree model
     * 
     * @param myModel   A tree model in which we assign this node
     */
    public void setModel(QRCustomTreeModel myModel){
    	model=myModel;
    }


    /** 
     * Gets the popup menu for the node
     * 
     * @return   Always null, this node has no popup menu
     */
	public  JPopupMenu getPopupMenu(){
		return null;
	}


    /**
     * Reload from the representations
     *
     */
	public void reloadRepresentations(){
		TRepresentation representation;
		
		// Without a schema the existing children are kept as they are.
		if (schema==null) return;
		
		// Old children are dropped first, so calling this again rebuilds the list instead of
		// appending duplicates; an empty list leaves the node with no children.
		this.removeAllChildren();	
		Iterator li=schema.getRepresentations().listIterator();   
		
		while (li.hasNext()){ 
			representation=(TRepresentation)li.next();
			DefaultMutableTreeNode dmt= new DefaultMutableTreeNode(representation);
			dmt.setUserObject(representation);
	    	add(dmt);
		}
		// Model and container are optional here; when either is unset the children change but the
		// view is not refreshed or selected.
		if (model!=null)  model.reload(this);
  		if (container!=null)
				container.selectNode(this);	
	}
	
	
}
