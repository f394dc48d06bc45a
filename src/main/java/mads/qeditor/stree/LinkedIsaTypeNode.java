package mads.qeditor.stree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.tstructure.core.TType;

/**
 * Node for a type reached through an is-a link; its menu offers only navigation to the type's
 * definition.
 */
public class LinkedIsaTypeNode extends CustomTreeNode {

    //Type this node is linked to
    private TType type;

    //The tree model reference
    private CustomTreeModel model;

    //A JPopupMenu defining the pop-up menu shown to the user when this node is selected
    private JPopupMenu popupMenu = new JPopupMenu();

    /**
     * Builds the node for the given linked type and tree model.
     */
    public LinkedIsaTypeNode(TType t, CustomTreeModel treeModel) {

        //Initialize the tree model
        this.model = treeModel;

        this.type = t;
        setUserObject(type);
        initPopupMenu();
    }

    private void initPopupMenu() {
        //go to definition
        JMenuItem menuItem = new JMenuItem("Go to definition...");
        popupMenu.add(menuItem);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Overridden only to delegate; container is inherited from CustomTreeNode.
     */
    public void setContainer(CustomTree t) {
        super.setContainer(t);
    }

    public CustomTree getContainer() {
        return container;
    }

}
