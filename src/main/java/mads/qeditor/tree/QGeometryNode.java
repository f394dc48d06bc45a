/*
 * Represents a geometry attribute of an object or relationship type as a tree node whose children
 * are one QAttributeDefNode per attribute definition, rebuilt by loadDefinitions. The tree's
 * will-expand listener rebuilds them on each expansion. The node has a popup menu with a delete
 * action and a Hide check box tied to the tree's drawing. delete removes the attribute from the
 * model before detaching the node and repainting. As a Transferable it hands out the node itself
 * for drag and drop.
 */
package mads.qeditor.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.ui.QActionRepository;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
 * Tree node for a geometry attribute of an object type or a relationship type.
 * Its children are the definitions of the attribute.
 */

public class QGeometryNode extends QCustomTreeNode implements Transferable {
	private QObjectType ownerObject;
	private QRelationshipType ownerRelationship;
	private QAttribute attribute;
	private static String geometryName = "Geometry";
	private QCustomTreeModel model;  
	private JPopupMenu popup = new JPopupMenu();
	private DrawWS draw;
	private QSchema qschema;
	private String objName;
	
	public QGeometryNode(QAttribute geometry, QObjectType owner, 
			QCustomTreeModel mod, DNDTree tree){
		super( ( (QProperty)geometry).getName() );
		this.attribute=geometry;
		this.ownerObject = owner;
		this.model = mod;
		this.container = tree;
		// The drawing must be fetched before initPopupMenu runs, because the Hide action is built
		// with the current value of draw.
		this.draw=tree.getAssociatedDrawing();
		this.qschema=((QType)ownerObject).getOwner();
		
		if (ownerObject==null)
			System.out.println("Object owner invalid");
		super.setUserObject(attribute);
		
		// Builds the children at once, so an object type's geometry shows its definitions before
		// the first expansion.
		loadDefinitions();
		initPopupMenu();
	}
	
	public QGeometryNode(QAttribute geometry,QRelationshipType owner,QCustomTreeModel mod,
			DNDTree tree ){
		super( ((QProperty)geometry).getName() );
		this.attribute = geometry;
		this.ownerRelationship = owner;
		this.model = mod;
		this.container = tree;
		this.draw=tree.getAssociatedDrawing();
		this.qschema=((QType)ownerRelationship).getOwner();
		
		if (ownerRelationship==null)
			System.out.println("Relationship owner invalid");
		super.setUserObject(attribute);
		initPopupMenu();	
		
	}
	public void loadDefinitions()
	{
		// Clearing first keeps repeated calls from duplicating children; a null attribute leaves
		// the node empty and skips the model reload.
		removeAllChildren();
		if (attribute == null) return;      
		TList definitions = attribute.getDefinitions();
		Iterator iter = definitions.iterator();
		QAttributeDef def;
		String definitionStr = "";
		int i = 0;

		while (iter.hasNext())
		{
			def = (QAttributeDef)iter.next();
			i++;
			// One definition is labelled just "Definition"; with three they become "Definition 1",
			// "Definition 2" and "Definition 3".
			if (definitions.size() == 1) definitionStr = "Definition";
			else definitionStr = "Definition " + i;
			
			add(new QAttributeDefNode(def, definitionStr, model, container));
		}    

		model.reload(this);

		
	}	
	private void initPopupMenu(){
		popup = new JPopupMenu();
		JMenuItem mi;
		JCheckBoxMenuItem mi2;

		mi = new JMenuItem();
		mi.setAction(new QActionRepository.DeleteAttribute(this,model));
		popup.add(mi);

		popup.addSeparator();

		mi2 = new JCheckBoxMenuItem("Hide");
		mi2.setAction(new QActionRepository.HideAttributeAction((JCheckBoxMenuItem) mi2,attribute,draw));
		popup.add(mi2);
		
		
		
	}
	public JPopupMenu getPopupMenu()
	{
		return popup;
	}
	public void delete()
	{
		
		try{
			// If the model refuses the deletion, InvalidDeleteException skips every tree change
			// below and the node stays in place.
			attribute.delete();
			
			// getNextNode walks the preorder sequence from this node, so it must be read while the
			// node is still attached.
			DefaultMutableTreeNode nextSelectedNode=getNextNode();
			model.removeNodeFromParent(this);
			model.reload();

			// If this was the last node, getNextNode gives null and there is no path to scroll
			// to.
			if (nextSelectedNode != null) {
				TreeNode[] nodes = model.getPathToRoot(nextSelectedNode);
				TreePath path = new TreePath(nodes);
				if (container != null) container.scrollPathToVisible(path);
			}
			// The drawing is fetched again from the container so the canvas repaints without the
			// deleted attribute.
			draw =container.getAssociatedDrawing();
			if(draw!=null){
				draw.repaint();	
			}
		}
		catch (InvalidDeleteException ide)
		{
			String errorString = ide.getMessage();
			JOptionPane.showMessageDialog(null, errorString, "Alert window", JOptionPane.ERROR_MESSAGE);
			
		}
	}
	private void getQObjects(){
		Iterator liCond = qschema.getObjects().listIterator();

		while (liCond.hasNext())
		{
			objName = ((QObjectType)liCond.next()).getName();
			
			
		
			
		}
	}
	static DataFlavor dataFlavor;
	 

	/**
	 * Builds a flavor for an object reference within the same JVM; if the named class cannot be
	 * loaded, the flavor stays null and the error is only printed.
	 */
	static
	 {
	 try
	 {
	 dataFlavor =
	 new DataFlavor("application/x-java-jvm-local-objectref; class=mads.qeditor.tree.QRelationshipNode");
	 }
	 catch (ClassNotFoundException e)
	 {
	 System.out.println("flavour error " + e.getMessage());
	 dataFlavor = null;
	 }
	 }
	/**
	 * Static initializers run in textual order, so this array captures the flavor the block above
	 * assigned; placed earlier, it would hold null.
	 */
	static DataFlavor [] flavors = {dataFlavor};
	 

	 public boolean isDataFlavorSupported(DataFlavor flavor)
	 {
	 return flavor.equals(dataFlavor);
	 }

	
	 
	 /**
	  * Returns the node itself, not a copy, for the one supported flavor; any other flavor throws
	  * UnsupportedFlavorException.
	  */
	 public Object getTransferData (DataFlavor flavor)
	 throws UnsupportedFlavorException, IOException
	 {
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
}
