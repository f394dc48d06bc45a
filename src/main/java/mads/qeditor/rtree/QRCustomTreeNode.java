/*
 * Base node for the editor's tree views. It keeps a reference to the tree view that shows it, and
 * it has no popup menu unless a subclass overrides getPopupMenu.
 */
package mads.qeditor.rtree;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class QRCustomTreeNode extends DefaultMutableTreeNode {
    protected QRCustomTree container;

    public QRCustomTreeNode() {
        super();
    }

    public QRCustomTreeNode(Object userObject) {
        super(userObject);
    }

    public QRCustomTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }
    
    /**
     * Returns null here; subclasses that offer a context menu override this method.
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }
    
    public void setContainer(QRCustomTree treeView) {
        this.container = treeView;
    }

    public QRCustomTree getContainer() {
        return container;
    }
}
