/*
 * Base node for the editor trees. It records the CustomTree that holds it and offers a context
 * menu, which is null by default. Subclasses override the menu.
 */
package mads.qeditor.stree;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class CustomTreeNode extends DefaultMutableTreeNode {

    /**
     * Stays null until setContainer is called, so callers check it before use.
     */
    protected CustomTree container;

    public CustomTreeNode() {
        super();
    }

    public CustomTreeNode(Object obj) {
        super(obj);
    }

    public CustomTreeNode(Object obj, boolean allowsChildren) {
        super(obj, allowsChildren);
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void setContainer( CustomTree ct ) {
        this.container = ct;
    }

    public CustomTree getContainer() {
        return this.container;
    }

}
