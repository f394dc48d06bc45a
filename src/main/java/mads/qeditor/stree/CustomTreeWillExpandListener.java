/*
 * Fills a node's children just before it expands. It first selects the expanding path, then
 * matches the node by its label ("Attributes", "Links", "Representations") under an object or
 * relationship type, or by its node class, and calls the matching reload or loadDefinitions method
 * to rebuild the children from the model. Each expansion therefore shows current model data rather
 * than a cached subtree.
 */
package mads.qeditor.stree;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;

public class CustomTreeWillExpandListener implements TreeWillExpandListener {

    private JTree tree;

    public void treeWillExpand( TreeExpansionEvent e ) {       

        if (!(e.getSource() instanceof JTree)) {
            return;
        }
        
        tree = (JTree) e.getSource();
        // Selecting the path makes the expanding node the last selected component that is read
        // below. As a side effect, expanding a node also changes the selection, which triggers the
        // selection listeners.
        tree.setSelectionPath(e.getPath());

        
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if(node == null)
        	return;

        // Labels are matched with an exact string comparison on toString. When the parent's user
        // object is a TObjectType, the parent must be an ObjectNode; when it is a
        // TRelationshipType, the parent must be a RelationshipNode.
        if (node.toString().compareTo("Attributes") == 0) {
            if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) {
                ((ObjectNode) node.getParent()).reloadAttributes();
                return;
            } else if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) {
                ((RelationshipNode) node.getParent()).reloadAttributes();
                return;
            }
        }

        if (node.toString().compareTo("Links") == 0) {
            if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) {
                ((ObjectNode) node.getParent()).reloadLinkedItems();
                return;
            }

            if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) {
                ((RelationshipNode) node.getParent()).reloadLinkedItems();
                return;
            }
        }
        
        if (node.toString().compareTo("Representations") == 0) {
            if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) {
                ((ObjectNode) node.getParent()).reloadRepresentations();
                return;
            }else if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) {
                ((RelationshipNode) node.getParent()).reloadRepresentations();
                return;
            }
        }
        
        if (node instanceof MetadataNode) {
        		((MetadataNode) node).reloadProperties();
        		return;
        }
        
        if (node instanceof RepresentationNode) {
    		((RepresentationNode) node).reloadRepresentations();
    		return;
        }
        
    	// Unlike the branches above, these four checks do not return, so each matching one runs.
    	if (node instanceof AttributeNode)
			((AttributeNode)node).loadDefinitions();

    	if (node instanceof GeometryNode)
    		((GeometryNode)node).loadDefinitions();
    	
    	if (node instanceof StatusNode)
    		((StatusNode)node).loadDefinitions();

    	if (node instanceof MethodNode)
    		((MethodNode)node).loadDefinitions();


    }

    public void treeWillCollapse( TreeExpansionEvent e ) {

    }

}
