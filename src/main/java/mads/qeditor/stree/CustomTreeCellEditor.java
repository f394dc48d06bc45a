package mads.qeditor.stree;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;

/**
 * Cell editor of the schema tree: renames in place the schema, its types, attributes, methods and
 * roles. The new name is handed to CustomTreeModel.valueForPathChanged, which renames the model
 * element. Group nodes, definitions, domains and the geometry and life cycle attributes, whose
 * names are fixed, are not edited.
 */
public class CustomTreeCellEditor extends DefaultTreeCellEditor {

    public CustomTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }


    /**
     * Editing starts, as in DefaultTreeCellEditor, on a click on the selected node after a pause,
     * a triple click or the F2 key, but only on a node whose name can be changed: the node under
     * the mouse for a mouse event, the selected node otherwise.
     */
    public boolean isCellEditable(EventObject event) {
        // Falls back to the editor's own tree when the event is null or comes from something other
        // than a JTree.
        JTree source = tree;
        if (event != null && event.getSource() instanceof JTree)
            source = (JTree) event.getSource();
        if (source == null)
            return false;

        TreePath path;
        // A mouse event tests the node under the pointer, which may differ from the selected one.
        if (event instanceof MouseEvent)
            path = source.getPathForLocation(((MouseEvent) event).getX(), ((MouseEvent) event).getY());
        else
            path = source.getSelectionPath();

        if (path == null || !isRenameable(path.getLastPathComponent()))
            return false;

        // The default rules on clicks and timing still apply and may refuse editing.
        return super.isCellEditable(event);
    }


    /**
     * Tells whether the node's name may be edited: CustomTreeModel renames only the user objects
     * of CustomTreeNodes, and only these kinds of them.
     */
    private boolean isRenameable(Object node) {
        if (!(node instanceof CustomTreeNode))
            return false;
        Object userObject = ((CustomTreeNode) node).getUserObject();
        if (userObject instanceof TAttribute) {
            // Geometry and life cycle are found by these names, so they keep them.
            String name = ((TAttribute) userObject).getName();
            // The match ignores case, so "geometry" or "LIFE CYCLE" are kept as well; an attribute
            // with a null name may be renamed.
            return name == null || (name.compareToIgnoreCase("Geometry") != 0
                    && name.compareToIgnoreCase("Life Cycle") != 0);
        }
        // Any other user object, such as a definition or a group label, is not editable.
        return userObject instanceof TSchema
                || userObject instanceof TObjectType
                || userObject instanceof TRelationshipType
                || userObject instanceof TMethod
                || userObject instanceof TRole;
    }
}
