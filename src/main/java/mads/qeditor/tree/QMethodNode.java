/*
 * Represents a method of an object or relationship type as a tree node whose children are one
 * QMethodDefNode per method definition, rebuilt by loadDefinitions. The object-type constructor
 * loads definitions immediately. The relationship-type constructor leaves the node empty until
 * loadDefinitions is called, as the tree's will-expand listener does on each expansion. The node
 * is also a Transferable that hands out itself for drag and drop within the JVM.
 */
package mads.qeditor.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;

public class QMethodNode extends QCustomTreeNode implements Transferable{
    private TMethod method;

    private TObjectType ownerObject;
    private TRelationshipType ownerRelationship;
    private JPopupMenu popupMenu=new JPopupMenu();
    private QCustomTreeModel model;
    private JMenuItem menuItem6;
	 

	 static DataFlavor dataFlavor;
	 

	  /**
	   * Creates a flavor for a reference to a QMethodNode within the same JVM; a class that cannot
	   * be loaded leaves it null and only prints the error.
	   */
	  static
	 {
	 try
	 {
	 dataFlavor =
	 new DataFlavor("application/x-java-jvm-local-objectref; class=mads.qeditor.tree.QMethodNode");
	 }
	 catch (ClassNotFoundException e)
	 {
	 System.out.println("flavour error " + e.getMessage());
	 dataFlavor = null;
	 }
	 }
	  /**
	   * Must follow the static block, since static initializers run in textual order and an
	   * earlier array would hold null.
	   */
	  static DataFlavor [] flavors = {dataFlavor};
   

    public QMethodNode (TMethod method, TObjectType owner,
            QCustomTreeModel mod, DNDTree tree) {
    	
        super( ((TProperty)method).getName() );
        this.method = method;
        this.ownerObject = owner;
        this.model = mod;
        this.container = tree;
	    super.setUserObject(method);
	    initPopupMenu();
	    // Called after model and container are set, because each child node is built with them.
	    loadDefinitions();
    }
    public QMethodNode (TMethod method, TRelationshipType relationshipType,
            QCustomTreeModel mod, DNDTree tree) {
        super( ((TProperty)method).getName() );
        this.method = method;
        this.ownerRelationship = relationshipType;
        this.model = mod;
        this.container = tree;
	    super.setUserObject(method);
	    initPopupMenu();
    }
    private void initPopupMenu()
    {

    }
    public JPopupMenu getPopupMenu()
    {
    	if(menuItem6!=null){
    		menuItem6.setEnabled(true);
    	}
    	return popupMenu;
    }
    public void delete()
    {
    }
     
    public void setContainer(DNDTree tree)
    {
    	super.setContainer(tree);  // the container is the DNDTree holding this node
    }
    public void loadDefinitions()
	{
		// Clearing first lets this run on every expansion without duplicating children; a null
		// method leaves the node empty and skips the reload.
		removeAllChildren();
		if (method == null) return;      
		TList definitions = method.getDefinitions();
		Iterator iter = definitions.iterator();
		TMethodDefinition def;
		String definitionStr = "";
		int i = 0;

		while (iter.hasNext())
		{
			def = (TMethodDefinition)iter.next();
			i++;
			// One definition gives the label "Definition"; two give "Definition 1" and "Definition
			// 2".
			if (definitions.size() == 1) definitionStr = "Definition";
			else definitionStr = "Definition " + i;
			
			add(new QMethodDefNode(def, definitionStr, model, container));
		}    

		model.reload(this);

		
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Hands out this node itself, so the drop target works on the live tree node.
		if (flavor.equals(dataFlavor))
		 return this;
		 else throw new UnsupportedFlavorException(flavor);
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(dataFlavor);
	}

	
}
