/*
 * Applies in-place label edits from a JTree to the schema model. valueForPathChanged takes the
 * edited node, passes the new text to the name setter of the model object that node wraps, then
 * reloads the node and repaints the drawing linked to the node's tree. Rejected names are reported
 * as warnings in the message panel, which is looked up through the node's container. Renaming a
 * schema also sets the title of its drawing.
 */
package mads.qeditor.stree;

import java.awt.Component;
import java.util.Timer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.ui.QMessagePanel;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class CustomTreeModel extends DefaultTreeModel {

    /**
     * Taken from the edited node's container on each edit. If that container is null, it keeps the
     * panel from an earlier edit, or stays null.
     */
    QMessagePanel messagePanel;
    Timer timer;

    public CustomTreeModel(TreeNode rootNode) {
        super(rootNode);

    }

    /**
     * JTree calls this when an edit is committed. The edited node must be a CustomTreeNode because
     * of the cast below. The type checks run in order and the first match returns, so a user
     * object of none of these types is left unchanged.
     */
    public void valueForPathChanged( TreePath path, Object newValue ) {

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        
        CustomTree ct = ((CustomTreeNode)node).getContainer();
        if(ct != null){
            messagePanel =  ct.getMessagePanel();
        }

        // The new value is taken as the editor's text, so it must be a String.
        String newName = (String) newValue;
        
        if (node.getUserObject() instanceof TSchema) {
            ((TSchema) node.getUserObject()).setName(newName);
            // Reloading makes the label show the model object's current state.
            reload(node);
            refreshDraw(node);
            
            System.out.println("name changed");
            // Only SchemaNode instances retitle the drawing, and this requires their container to
            // be set.
            if (node instanceof SchemaNode)
                ((SchemaNode) node).getContainer().getAssociatedDrawing().setTitle(newName);
            return;
        }

        if (node.getUserObject() instanceof TObjectType) {
            try {
                ((TObjectType) node.getUserObject()).setName(newName);
            } catch (InvalidNameException e) {
                    if(messagePanel != null)
                        messagePanel.writeWarningMessage(e.getMessage());
            }

            // This reload also runs when the rename was rejected, so the label is redrawn from the
            // object that still holds its old name.
            reload(node);
            refreshDraw(node);
            return;
        }

        if (node.getUserObject() instanceof TRelationshipType) {
            try {
                ((TRelationshipType) node.getUserObject()).setName(newName);
            } catch (InvalidNameException e) {
 
                    if(messagePanel != null)
                        messagePanel.writeWarningMessage(e.getMessage());
            }

            reload(node);
            refreshDraw(node);
            return;
        }

        if (node.getUserObject() instanceof TAttribute) {
            try {
                ((TAttribute) node.getUserObject()).setName(newName);
            } catch (InvalidNameException e) {
                    if(messagePanel != null)
                        messagePanel.writeWarningMessage(e.getMessage());
            }

            reload(node);
            refreshDraw(node);
            return;
        }

        if (node.getUserObject() instanceof TMethod) {
            try {
                ((TMethod) node.getUserObject()).setName(newName);
            } catch (InvalidNameException e) {
                    if(messagePanel != null)
                        messagePanel.writeWarningMessage(e.getMessage());
            }

            reload(node);
            refreshDraw(node);
            return;
        }

        if (node.getUserObject() instanceof TRole) {
            try {
                ((TRole) node.getUserObject()).setName(newName);
            } catch (InvalidNameException e) {
                    if(messagePanel != null)
                        messagePanel.writeWarningMessage(e.getMessage());
            }

            // Roles repaint before reloading, unlike the other cases, but both steps always run.
            refreshDraw(node);
            reload(node);

            return;
        }

    }

    /**
     * Repaints the drawing linked to the node's tree. It returns without doing anything when there
     * is no container or no drawing.
     */
    private void refreshDraw( DefaultMutableTreeNode node ) {
        CustomTreeNode nodec;

        nodec = (CustomTreeNode) node;
        if (nodec == null) return;

        CustomTree ct = nodec.getContainer();
        if (ct == null) return;

        Component c = ct.getAssociatedDrawing();
        if (c == null) return;

        c.repaint();

    }

}
