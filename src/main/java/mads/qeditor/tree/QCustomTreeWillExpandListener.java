package mads.qeditor.tree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qeditor.ui.PropertiesPanel;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;

/**
 * This listener is applied to JTree's instances
 * It is called when the user clicks on the +/- symbol to expand or reduce the
 * tree nodes
 * Some of the nodes (the above attributes, representations and identifiers nodes)
 * are "fictional" nodes, thus, all of their children nodes are removed
 * before reloading a refresh tree.
 */
public class QCustomTreeWillExpandListener implements TreeWillExpandListener {
	private DNDTree tree;
	private QCustomTreeModel model;
	private DefaultMutableTreeNode selectedNode;
	private PropertiesPanel pp;
	
	/** This is called when the user clicks on the +/- symbol to expand or reduce the
	 * tree nodes.
	 * "Fictional" nodes use the method reload() to delete all of their children nodes
	 * the children are created once the contents of the node is edit (this is the case
	 * of the Attributes, Identifiers, and Representations folders    
	 */
	public void treeWillExpand(TreeExpansionEvent event)
	{      
		// Events from any tree other than a DNDTree are ignored, since the model cast and the
		// message panel lookup below need a DNDTree.
		if (!(event.getSource() instanceof DNDTree)) return; 
		tree = (DNDTree)event.getSource();    
		model = (QCustomTreeModel)tree.getModel();    
		pp = tree.getMessagePanel().pProperties;

		/* Warning:
		 * if you are clicking on the +/- symbol on the left, the getSelectedNode
		 * method will not return the same node you have clicked, excepting in the
		 * case wo which the node clicked is the current selected node.
		 * 
		 * If you want to obtain the node clicked, the getPath() method of the
		 * TreeExpansionEvent variable, yet, be aware that this path is not
		 * the actual selection path    
		 */
		// the next statement is make the source of the event the selected node
		tree.setSelectionPath(event.getPath());

		// actions based on the node selected by the user 
		DefaultMutableTreeNode selectedNode = 
			(DefaultMutableTreeNode)tree.getLastSelectedPathComponent(); 

		if (selectedNode == null) return;

		if (selectedNode.getUserObject() instanceof QObjectType)
		{
			QObjectType object = (QObjectType)selectedNode.getUserObject();
		}

		if (selectedNode.getUserObject() instanceof QRelationshipType)
		{
			QRelationshipType rel = 
				(QRelationshipType)selectedNode.getUserObject();
		}

		if (selectedNode.getUserObject() instanceof QAttribute)
		{
			QAttribute attribute = 
				(QAttribute)selectedNode.getUserObject();
		}


		if (selectedNode.getUserObject() instanceof QSchema)
		{
			QSchema schema = 
				(QSchema)selectedNode.getUserObject();
		}


		// Folder nodes are matched by their display text, so renaming a folder label stops its
		// children from being reloaded here. The parent is assumed to be a QCustomTreeNode
		// wrapping an object or relationship type.
		if (selectedNode.toString().compareTo("Attributes") == 0)
		{
			// Each branch returns after reloading, so a folder node never reaches the per-node
			// loadDefinitions calls below.
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QObjectType)
			{
				((QObjectNode)selectedNode.getParent()).reloadAttributes();  
				return;
			}
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QRelationshipType)
			{
				
				((QRelationshipNode)selectedNode.getParent()).reloadAttributes();
				
				
				return;
			}
		}

		if (selectedNode.toString().compareTo("Representations") == 0)
		{
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QObjectType)
			{
				((QObjectNode)selectedNode.getParent()).reloadRepresentations();
				return;
			}
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QRelationshipType)
			{
				
				((QRelationshipNode)selectedNode.getParent()).reloadRepresentations();
				
				
				return;
			}
		}
		if (selectedNode.toString().compareTo("Identifiers") == 0)
		{
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QObjectType)
			{
				((QObjectNode)selectedNode.getParent()).reloadIdentifiers();
				return;
			}
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QRelationshipType)
			{
				
				((QRelationshipNode)selectedNode.getParent()).reloadIdentifiers();
				
				
				return;
			}
		}
		// Roles exist only under relationship types, so no object type branch is needed.
		if (selectedNode.toString().compareTo("Roles") == 0)
		{
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QRelationshipType)
			{
				
				((QRelationshipNode)selectedNode.getParent()).reloadRoles();
				
				
				return;
			}
		}
		if (selectedNode.toString().compareTo("Links") == 0)
		{
			if (((QCustomTreeNode)selectedNode.getParent()).
			getUserObject() instanceof QObjectType)
			{
				((QObjectNode)selectedNode.getParent()).reloadLinkedItems();
				return;
			}
			if (((QCustomTreeNode)selectedNode.getParent()).
		getUserObject() instanceof QRelationshipType)
		{
			
			((QRelationshipNode)selectedNode.getParent()).reloadLinkedItems();
			
			
			return;
		}
	}
	
	// Property nodes rebuild their definition children on every expansion, so edits made since the
	// last expansion show up.
	if (selectedNode instanceof QAttributeNode)
	{
		((QAttributeNode)selectedNode).loadDefinitions(); 
	}
	
	if (selectedNode instanceof QGeometryNode)
	{
		((QGeometryNode)selectedNode).loadDefinitions(); 
	}

	if (selectedNode instanceof QStatusNode)
	{
		((QStatusNode)selectedNode).loadDefinitions(); 
	}
	if (selectedNode instanceof QMethodNode  )
	{
		((QMethodNode)selectedNode).loadDefinitions(); 
	}

	
	
}
/**
 * Collapsing needs no action; children are rebuilt on the next expansion.
 */
public void treeWillCollapse(TreeExpansionEvent event)
{
	
}
}
