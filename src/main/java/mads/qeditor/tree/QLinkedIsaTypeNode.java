package mads.qeditor.tree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.qstructure.core.QType;

/**
 * Tree node for a type linked through an is-a link.
 * 
 * This node has a popup menu with a "Go to definition..." item.
 *
 */
public class QLinkedIsaTypeNode extends QCustomTreeNode {

    private QType type;
    private QCustomTreeModel model;
    private JPopupMenu popupMenu=new JPopupMenu();

    /**
     * No label is passed to the superclass; the node shows the type through its user object.
     */
    public QLinkedIsaTypeNode(QType def, QCustomTreeModel mod)
    {
    	model = mod;
        type = def;
        setUserObject(type);
        initPopupMenu();
    }
    public void setContainer(DNDTree tree)
    {
    	super.setContainer(tree);  // the container is the DNDTree holding this node
    }
   
    public DNDTree getContainer()
    {
    	return container;
    }
    private void initPopupMenu(){
    	
    	// The item has no action attached, so choosing it does nothing.
    	JMenuItem menuItem=new JMenuItem("Go to definition...");
  
    	popupMenu.add(menuItem);
    }
	/* (non-Javadoc)
	 * @see mads.qeditor.tree.QCustomTreeNode#getPopupMenu()
	 */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

   
}
