/*
 * Refreshes a node's children just before the node opens in the editor's tree, so the shown
 * subtree matches the current model. The listener first selects the path being expanded, then
 * reads that node back as the last selected path component. A group node labelled Attributes,
 * Representations, Methods, Identifiers, Roles or Links asks its parent object or relationship
 * node to reload that group, and then stops. Otherwise an attribute, geometry, status or method
 * node rebuilds its definition children.
 */
package mads.qeditor.rtree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;

public class QRCustomTreeWillExpandListener implements TreeWillExpandListener {
    /**
     * Both the tree and the model are overwritten from the event source on every expand event.
     */
    private QRCustomTree tree;
    private QRCustomTreeModel model;

    private DefaultMutableTreeNode selectedNode;

    public QRCustomTreeWillExpandListener() {
    }

    /**
     * Reload node to which it is added relative elements
     */

    public void treeWillExpand(TreeExpansionEvent event) {
        // Events from other kinds of tree are ignored, because the casts below expect this tree
        // class and its model class.
        if (!(event.getSource() instanceof QRCustomTree))
            return;

        tree = (QRCustomTree) event.getSource();
        model = ((QRCustomTreeModel) tree.getModel());
        // Selecting the expanding path first makes getLastSelectedPathComponent return the node
        // being opened rather than an earlier selection. As a side effect, expanding a node also
        // moves the selection to it.
        tree.setSelectionPath(event.getPath());
        DefaultMutableTreeNode selectedNodeLocal = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();

        // Stops when no path ended up selected, so the later calls never run on a null node.
        if (selectedNodeLocal == null) // nothing is selected.
            return;
        //debug codes
        if (selectedNodeLocal.getUserObject() instanceof QObjectType) {
            QObjectType objectX = (QObjectType) selectedNodeLocal.getUserObject();
        }
        if (selectedNodeLocal.getUserObject() instanceof QRelationshipType) {
            QRelationshipType relationshipX = (QRelationshipType) selectedNodeLocal.getUserObject();
        }
        if (selectedNodeLocal.getUserObject() instanceof QAttribute) {
            QAttribute attributeX = (QAttribute) selectedNodeLocal.getUserObject();
        }
        if (selectedNodeLocal.getUserObject() instanceof QSchema) {
            QSchema schemaX = (QSchema) selectedNodeLocal.getUserObject();
        }

        // Group nodes are recognised only by their label text, through toString and an exact,
        // case-sensitive comparison. A label spelled in any other way is never reloaded here.
        if (selectedNodeLocal.toString().compareTo("Attributes") == 0) {
            // The parent's user object chooses the cast. An object-type parent is treated as a
            // QRObjectNode and a relationship-type parent as a QRRelationshipNode. Each match
            // returns, so at most one reload runs per expand.
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QObjectType) {
                //reload subtree attributes for object
                ((QRObjectNode) selectedNodeLocal.getParent()).reloadAttributes();
                return;
            }
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QRelationshipType) {
                //reload subtree attributes for relationship
                ((QRRelationshipNode) selectedNodeLocal.getParent()).reloadAttributes();
                return;
            }
        }
        if (selectedNodeLocal.toString().compareTo("Representations") == 0) {
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QObjectType) {
                //reload subtree representations for object
                ((QRObjectNode) selectedNodeLocal.getParent()).reloadRepresentations();
                return;
            }
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QRelationshipType) {
                //reload subtree representations for relationship
                ((QRRelationshipNode) selectedNodeLocal.getParent()).reloadRepresentations();
                return;
            }
        }
        if (selectedNodeLocal.toString().compareTo("Methods") == 0) {
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QObjectType) {
                //reload subtree methods for object
                ((QRObjectNode) selectedNodeLocal.getParent()).reloadMethods();
                return;
            }
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QRelationshipType) {
                //reload subtree methods for relationship
                ((QRRelationshipNode) selectedNodeLocal.getParent()).reloadMethods();
                return;
            }
        }
        if (selectedNodeLocal.toString().compareTo("Identifiers") == 0) {
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QObjectType) {
                //reload subtree identifiers for object
                ((QRObjectNode) selectedNodeLocal.getParent()).reloadIdentifiers();
                return;
            }
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QRelationshipType) {
                //reload subtree identifiers for relationship
                ((QRRelationshipNode) selectedNodeLocal.getParent()).reloadIdentifiers();
                return;
            }
        }
        // Roles are reloaded only under a relationship. A Roles group under any other parent falls
        // through to the node-type checks at the end.
        if (selectedNodeLocal.toString().compareTo("Roles") == 0) {
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QRelationshipType) {
                //reload subtree roles for relationship
                ((QRRelationshipNode) selectedNodeLocal.getParent()).reloadRoles();
                return;
            }
        }
        // Links follows the same pattern as the groups above, but it calls reloadLinkedItems on
        // the parent.
        if (selectedNodeLocal.toString().compareTo("Links") == 0) {
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QObjectType) {
                //reload subtree links for object
                ((QRObjectNode) selectedNodeLocal.getParent()).reloadLinkedItems();
                return;
            }
            if (((QRCustomTreeNode) selectedNodeLocal.getParent()).getUserObject() instanceof QRelationshipType) {
                //reload subtree links for relationship
                ((QRRelationshipNode) selectedNodeLocal.getParent()).reloadLinkedItems();
                return;
            }
        }

        //Nodes for secondary items
        if (selectedNodeLocal instanceof QRAttributeNode) {
            ((QRAttributeNode) selectedNodeLocal).loadDefinitions();
        }
        // Geometry and method nodes clear their children and rebuild them from the current
        // definition list, so every expand shows fresh definition nodes.
        if (selectedNodeLocal instanceof QRGeometryNode) {
            ((QRGeometryNode) selectedNodeLocal).loadDefinitions();
        }
        if (selectedNodeLocal instanceof QRStatusNode) {
            ((QRStatusNode) selectedNodeLocal).loadDefinitions();
        }
        if (selectedNodeLocal instanceof QRMethodNode) {
            ((QRMethodNode) selectedNodeLocal).loadDefinitions();
        }

        return;
    }

    /**
     * Neither method throws ExpandVetoException, so no expansion or collapse is ever vetoed.
     * Collapsing needs no work, because children are rebuilt on the next expand.
     */
    public void treeWillCollapse(TreeExpansionEvent event) {
    }
}
