package mads.qeditor.stree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;

/**
 * Node for a role of a relationship; the linked object type is only checked for null and not
 * stored.
 */
public class LinkedRoleNode extends CustomTreeNode {

    //The role linked to the node
    private TRole role;

    //The relationship owning this role
    private TRelationshipType ownerRelationship;

    //The tree model reference
    private CustomTreeModel model;
    private CustomTreeModel modelDialogRoles = null;
    //A JPopupMenu defining the pop-up menu shown to the user when this node is selected
    private JPopupMenu popupMenu = new JPopupMenu();
    String name;

    /**
     * Builds the node for the given role of a relationship, linked to the given object type.
     */
    public LinkedRoleNode(TRole r, TRelationshipType owner, TObjectType linked, CustomTreeModel treeModel) {

        //Initialize the owner and the tree model
        this.ownerRelationship = owner;
        this.model = treeModel;
        this.role = r;
        setUserObject(role);

        // Null owners are reported on the console only; construction still goes on.
        if (this.ownerRelationship == null) {
            System.out.println("Relationship owner invalid");
        }
        if (linked == null) {
            System.out.println("Object Linked  should be not null");
        }
        super.setUserObject(role);

        //Initialize the menu
        initPopupMenu();
    }

    private void initPopupMenu() {
        //Open properties
        JMenuItem menuItem = new JMenuItem("Open Properties");
        popupMenu.add(menuItem);

        //Add a separator
        popupMenu.addSeparator();

        //Delete
        JMenuItem menuItem6 = new JMenuItem("Delete");
        popupMenu.add(menuItem6);
    }

    /**
     * Returns the component representing the actual popup menu shown to the user.
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Removes this node from its parent.
     */
    public void delete() {
        // Unlike the identifier and method nodes, no delete failure is caught here, so any
        // exception from role.delete() leaves the tree unchanged and reaches the caller.
        role.delete();

        // The next node is captured before removal so the view can scroll to it afterwards; if
        // this was the last node, sibling is null.
        DefaultMutableTreeNode sibling = getNextNode();
        model.removeNodeFromParent(this);
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(sibling);
        TreePath path = nodes == null ? null : new TreePath(nodes);
        if (container != null && path != null)
            container.scrollPathToVisible(path);
    }

    public void setContainer(CustomTree t) {
        super.setContainer(t);
    }

    /**
     * Stored only; delete() does not reload this model.
     */
    public void setDialogModelRoles(CustomTreeModel model) {
        this.modelDialogRoles = model;
    }
}
