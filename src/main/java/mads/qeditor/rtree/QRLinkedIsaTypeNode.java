/*
 * Tree node for a type reached through an is-a link. Its user object is the linked type itself, so
 * the type's toString provides the label. The node's popup menu holds a single "Go to
 * definition..." entry.
 */
package mads.qeditor.rtree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.qstructure.core.QType;

/**
 * Linked type node
 */

public class QRLinkedIsaTypeNode extends QRCustomTreeNode {
    private QType type;

    private QRCustomTreeModel model;
    private JPopupMenu popupMenu = new JPopupMenu();

    /**
     * This constructor needs to have a type to create
     * the link node.
     */
    public QRLinkedIsaTypeNode(QType type, QRCustomTreeModel model) {
        // The implicit no-argument superclass constructor leaves the user object empty until
        // setUserObject runs below.
        this.model = model;
        this.type = type;
        setUserObject(type);
        // The menu item is added to the menu created at field initialisation, so getPopupMenu
        // always returns the same instance.
        initPopupMenu();
    }

    public void setContainer(QRCustomTree treeView) {
        super.setContainer(treeView);
    }

    public QRCustomTree getContainer() {
        return container;
    }

    private void initPopupMenu() {
        JMenuItem menuItem1 = new JMenuItem("Go to definition...");
        popupMenu.add(menuItem1);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

}
