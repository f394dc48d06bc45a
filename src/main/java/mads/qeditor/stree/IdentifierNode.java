package mads.qeditor.stree;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Node representing a MADS identifier.
 */
public class IdentifierNode extends CustomTreeNode {

    private TIdentifier identifier; //The MADS identifier linked to the node
    private TObjectType ownerObject; //The TObjectType owner of the identifier
    private TRelationshipType ownerRelationship;
    public IdentifierNode identifierNode;
    //A JPopupMenu defining the pop-up menu shown to the user when this node is selected
    private JPopupMenu popupMenu = new JPopupMenu();
    //The tree model reference
    private CustomTreeModel model;
    private CustomTreeModel modelDialogIdentifiers = null;
    JMenuItem menuItem6;

    /**
     * Builds the node by creating a new identifier with the given name in the given object type.
     */
    public IdentifierNode(String t, TObjectType owner, CustomTreeModel treeModel) throws EInvalidNameException {
        //Call the parent constructor with the name of the identifier
        super(t);

        //Initialize the owner and the tree model
        this.ownerObject = owner;
        this.model = treeModel;
        if (this.ownerObject == null) {
            System.out.println("Object owner invalid");
        }

        // If the name is rejected the node is not built and the caller gets an EInvalidNameException.
        try {
            this.identifier = new TIdentifier(t, this.ownerObject);
        } catch (InvalidNameException re) {
            throw new EInvalidNameException(re.getMessage());
        }

        //Overwrite the user object for this node
        super.setUserObject(identifier);

        //Initialize the menu
        initPopupMenu();
    }

    /**
     * Builds the node for an existing identifier of an object type.
     */
    public IdentifierNode(TIdentifier id, TObjectType owner, CustomTreeModel treeModel) {
        //Call the parent constructor with the name of the identifier
        super(id.getName());

        identifier = id;

        //Initialize the owner and the tree model
        this.ownerObject = owner;
        this.model = treeModel;

        //Overwrite the user object for this node
        super.setUserObject(identifier);

        //Initialize the menu
        initPopupMenu();
    }

    /**
     * Builds the node for an existing identifier of a relationship type; ownerObject stays null.
     */
    public IdentifierNode(TIdentifier id, TRelationshipType owner, CustomTreeModel treeModel) {
        //Call the parent constructor with the name of the identifier
        super(id.getName());

        identifier = id;

        //Initialize the owner and the tree model
        this.ownerRelationship = owner;
        this.model = treeModel;

        //Overwrite the user object for this node
        super.setUserObject(identifier);

        //Initialize the menu
        initPopupMenu();
    }

    /**
     * Builds the node by creating a new identifier in the given relationship type; a rejected name
     * throws EInvalidNameException, as in the object-type constructor.
     */
    public IdentifierNode(String t, TRelationshipType owner, CustomTreeModel treeModel) throws EInvalidNameException {
        //Call the parent constructor with the name of the identifier
        super(t);

        //Initialize the owner and the tree model
        this.ownerRelationship = owner;
        this.model = treeModel;
        if (this.ownerRelationship == null) {
            System.out.println("Object owner invalid");
        }

        try {
            this.identifier = new TIdentifier(t, this.ownerRelationship);
        } catch (InvalidNameException re) {
            throw new EInvalidNameException(re.getMessage());
        }

        //Overwrite the user object for this node
        super.setUserObject(identifier);

        //Initialize the menu
        initPopupMenu();
    }

    /**
     * Only Delete is kept in a field, because getPopupMenu toggles it; Cut, Copy and Paste are
     * always disabled.
     */
    private void initPopupMenu() {
        //Open properties
        JMenuItem menuItem = new JMenuItem("Open Properties");
        popupMenu.add(menuItem);

        //Add a separator
        popupMenu.addSeparator();

        //-------- default operations (disabled) -----------
        JMenuItem menuItem2 = new JMenuItem("Cut");
        popupMenu.add(menuItem2);
        menuItem2.setEnabled(false);

        JMenuItem menuItem4 = new JMenuItem("Copy");
        popupMenu.add(menuItem4);
        menuItem4.setEnabled(false);

        JMenuItem menuItem5 = new JMenuItem("Paste");
        popupMenu.add(menuItem5);
        menuItem5.setEnabled(false);
        //-------- end of default operations ---------

        //Delete
        menuItem6 = new JMenuItem("Delete");
        popupMenu.add(menuItem6);
    }

    /**
     * Returns the component representing the actual popup menu shown to the user.
     */
    public JPopupMenu getPopupMenu() {
        // The Delete item is re-enabled on every call, so its state always follows the
        // identifier's current redeclaration kind.
        if (menuItem6 != null) {
            menuItem6.setEnabled(true);
            //no delete for identifiers with a redeclaration kind above 200
            if (identifier.getRedeclarationKind() > 200)
                menuItem6.setEnabled(false);
        }
        return popupMenu;
    }

    /**
     * Removes this node from its parent.
     */
    public void delete() {
        // The model object is deleted first; if it refuses, the tree is left untouched and the
        // user sees the reason.
        try {
            identifier.delete();
        } catch (InvalidDeleteException de) {
            JOptionPane.showMessageDialog(null, de.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The previous node is taken before removal, so after the reload the tree can scroll to
        // where this node was.
        DefaultMutableTreeNode sibling = getPreviousNode();
        model.removeNodeFromParent(this);
        model.reload();
        // getPathToRoot walks up from the node captured before removal; sibling is the preceding
        // node in preorder, usually the parent or an earlier sibling.
        TreeNode[] nodes = model.getPathToRoot(sibling);
        TreePath path = new TreePath(nodes);
        if (container != null)
            container.scrollPathToVisible(path);

        /*
        * Update the identifier dialog
        * */
        if (modelDialogIdentifiers != null)
            modelDialogIdentifiers.reload();
    }

    /**
     * Model of a separate identifiers dialog; when set, delete() reloads it so that dialog drops
     * the removed entry too.
     */
    public void setDialogModelIdentifiers(CustomTreeModel model) {
        this.modelDialogIdentifiers = model;
    }
}
