package mads.qeditor.stree;

import javax.swing.JPopupMenu;

import mads.tstructure.core.TMaybe;

/**
 * Node for a linked maybe; its popup menu is created empty and never gets items.
 */
public class LinkedMaybeNode extends CustomTreeNode {

    //maybe this node is linked to
    private TMaybe maybe;

    //The tree model reference
    private CustomTreeModel model;

    //A JPopupMenu defining the pop-up menu shown to the user when this node is selected
    private JPopupMenu popupMenu;

    /**
     * Builds the node for the given maybe and tree model.
     */
    public LinkedMaybeNode(TMaybe m, CustomTreeModel treeModel) {
        //Create a new popup menu
        popupMenu = new JPopupMenu();

        //Initialize the tree model
        this.model = treeModel;

        this.maybe = m;
        setUserObject(maybe);
        initPopupMenu();
    }

    /**
     * Adds nothing, so getPopupMenu returns an empty menu.
     */
    private void initPopupMenu() {
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setContainer(CustomTree t) {
        super.setContainer(t);
    }

}
