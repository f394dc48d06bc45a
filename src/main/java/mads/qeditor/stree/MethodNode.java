package mads.qeditor.stree;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Node representing a MADS method
 */
public class MethodNode extends CustomTreeNode {

    private TMethod method; //The MADS method linked to the node
    private TObjectType ownerObject; //The TObjectType owner of the method
    private TRelationshipType ownerRelationship;

    private JPopupMenu popupMenu = new JPopupMenu();

    //The tree model reference
    private CustomTreeModel model;
    private CustomTreeModel modelDialogMethods = null;

    JMenuItem menuItem6;

    /**
     * Builds the node by creating a new method with the given name in the given object type.
     */
    public MethodNode(String n, TObjectType owner, CustomTreeModel treeModel) throws EInvalidNameException {
        //Call the parent constructor with the name of the method
        super(n);
        // A null owner is only reported; the TMethod constructor is still called with it.
        this.ownerObject = owner;
        this.model = treeModel;
        if (this.ownerObject == null) {
            System.out.println("Object owner invalid");
        }

        // A rejected name is rethrown as EInvalidNameException, so no node is built with a null
        // method.
        try {
            this.method = new TMethod(n, this.ownerObject);
        } catch (InvalidNameException re) {
            throw new EInvalidNameException();
        }

        //Overwrite the user object for this node
        super.setUserObject(method);

        //Initialize the menu
        initPopupMenu();
    }

    /**
     * Builds the node for an existing method of an object type and loads its definitions.
     */
    public MethodNode(TMethod m, TObjectType owner, CustomTreeModel treeModel, CustomTree container) {
        //Call the parent constructor with the name of the method
        super(m.getName());

        this.method = m;
        this.ownerObject = owner;
        this.model = treeModel;
        this.container = container;

        //Overwrite the user object for this node
        super.setUserObject(method);

        //Initialize the menu
        initPopupMenu();

        // Only this constructor loads the definition children; the relationship-type constructors
        // leave the node without them.
        loadDefinitions();
    }

    public MethodNode(String t, TRelationshipType owner, CustomTreeModel treeModel) throws EInvalidNameException {
        //Call the parent constructor with the name of the method
        super(t);

        //Initialize the owner and the tree model
        this.ownerRelationship = owner;
        this.model = treeModel;
        if (this.ownerRelationship == null) {
            System.out.println("Object owner invalid");
        }

        try {
            this.method = new TMethod(t, this.ownerRelationship);
        } catch (InvalidNameException re) {
            throw new EInvalidNameException();
        }

        //Overwrite the user object for this node
        super.setUserObject(method);

        //Initialize the menu
        initPopupMenu();
    }

    /**
     * Builds the node for an existing method of a relationship type without loading its
     * definitions.
     */
    public MethodNode(TMethod m, TRelationshipType owner, CustomTreeModel treeModel, CustomTree container) {
        //Call the parent constructor with the name of the method
        super(m.getName());

        this.method = m;
        this.ownerRelationship = owner;
        this.model = treeModel;
        this.container = container;

        //Overwrite the user object for this node
        super.setUserObject(method);

        //Initialize the menu
        initPopupMenu();
    }

    private void initPopupMenu() {
        //Open properties
        JMenuItem menuItem = new JMenuItem("Open Properties");
        popupMenu.add(menuItem);

        //Add a separator
        popupMenu.addSeparator();

        //-------- default operations (disabled) -----------
        JMenuItem menuItem2 = new JMenuItem("Cut");
        menuItem2.setEnabled(false);
        popupMenu.add(menuItem2);

        JMenuItem menuItem4 = new JMenuItem("Copy");
        menuItem4.setEnabled(false);
        popupMenu.add(menuItem4);

        JMenuItem menuItem5 = new JMenuItem("Paste");
        menuItem5.setEnabled(false);
        popupMenu.add(menuItem5);
        //-------------- end of default operations ---------

        //Delete
        menuItem6 = new JMenuItem("Delete");
        popupMenu.add(menuItem6);
    }

    /**
     * Returns the component representing the actual popup menu shown to the user.
     */
    public JPopupMenu getPopupMenu() {
        // Delete is re-enabled on each call and disabled again while the method is inherited.
        if (menuItem6 != null) {
            menuItem6.setEnabled(true);
            //inherited methods cannot be deleted
            if ((this.method.isInherited()))
                menuItem6.setEnabled(false);
        }
        return popupMenu;
    }

    /**
     * Removes this node from its parent.
     */
    public void delete() {
        // If the model refuses the deletion, the message is shown and the node stays in the tree.
        try {
            method.delete();
        } catch (InvalidDeleteException de) {
            JOptionPane.showMessageDialog(null, de.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The next node is taken before removal so the tree can scroll to it after the reload.
        DefaultMutableTreeNode sibling = getNextNode();
        model.removeNodeFromParent(this);
        model.reload();
        if (sibling != null) {
            TreeNode[] nodes = model.getPathToRoot(sibling);
            TreePath path = new TreePath(nodes);
            if (container != null)
                container.scrollPathToVisible(path);
        }

        /*
         * Update the methods dialog
         *  */
        if (modelDialogMethods != null)
            modelDialogMethods.reload();
    }

    public void setContainer(CustomTree t) {
        super.setContainer(t);
    }

    public void setDialogModelMethods(CustomTreeModel model) {
        this.modelDialogMethods = model;
    }

    /**
     * Rebuilds one MethodDefNode per definition, in list order.
     */
    public void loadDefinitions() {
        removeAllChildren();

        if (method == null)
            return;

        String defName = "";
        int defNumber = 0;
        TList list = method.getDefinitions();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            TMethodDefinition d = (TMethodDefinition) iterator.next();
            defNumber++;

            // A single definition is shown as "Definition"; with several they are numbered from 1,
            // e.g. three give "Definition 1" to "Definition 3".
            if (list.size() == 1)
                defName = "Definition";
            else
                defName = "Definition " + defNumber;
            add(new MethodDefNode(d, defName, model, container));
        }
        // Needs both model and container to be set; the object-type constructor receives both
        // before calling this.
        model.reload(this);
        container.selectNode(this);
    }
}
