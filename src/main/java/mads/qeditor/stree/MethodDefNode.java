package mads.qeditor.stree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;

/**
 * Node for one definition of a method; the definition is the user object, and the display name is
 * passed in by the caller.
 */
public class MethodDefNode extends CustomTreeNode {

    //Method owning the definition
    private TMethod method;
    private TMethodDefinition methodDefinition;
    private JPopupMenu popupMenu = new JPopupMenu();

    //The tree model reference
    private CustomTreeModel model;
    private JMenuItem menuItem6;

    /**
     * Builds the node for the given method definition, shown under the given name.
     */
    public MethodDefNode(TMethodDefinition d, String name, CustomTreeModel treeModel, CustomTree container) {
        //Call the parent constructor with the display name
        super(name);

        this.model = treeModel;
        this.container = container;
        this.methodDefinition = d;
        // The owning method is read from the definition, so d must not be null.
        this.method = methodDefinition.getOwner();
        super.setUserObject(methodDefinition);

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
        menuItem6 = new JMenuItem("Delete");
        popupMenu.add(menuItem6);
    }

    /**
     * Returns the component representing the actual popup menu shown to the user.
     */
    public JPopupMenu getPopupMenu() {
        // Definitions with a redeclaration kind above 200 cannot be deleted from the menu; the
        // state is recomputed on every call.
        if (methodDefinition.getRedeclarationKind() > 200)
            menuItem6.setEnabled(false);
        else
            menuItem6.setEnabled(true);
        return popupMenu;
    }

}
