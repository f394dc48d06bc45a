package mads.qeditor.stree;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Popup menus of the schema tree, by node kind. What the database schema offers is copying into
 * the query schema: an object or relationship type node shows its own menu ("Copy -> Query
 * Schema"). Other nodes have no menu.
 * The menu opens on the platform's popup trigger, on the node under the mouse, and from the
 * keyboard (Shift+F10) on the selected node through showPopup.
 */
public class CustomMouseAdapter extends MouseAdapter {

    private CustomTree tree;
    private JPopupMenu popup;
    private DefaultMutableTreeNode selectedNode;

    public CustomMouseAdapter() {
    }

    /**
     * Both press and release are handled because the popup trigger comes on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    /**
     * On the popup trigger, selects the node under the mouse (so the diagram follows) and shows
     * its menu there.
     */
    public void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // The tree is taken from each event, so it stays null until the first popup trigger on a
        // CustomTree.
        if (!(e.getSource() instanceof CustomTree)) {
            return;
        }
        tree = (CustomTree) e.getSource();

        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A click outside any row shows no menu and leaves the selection unchanged.
        if (path == null) {
            return;
        }
        // The node is selected even when it has no menu.
        tree.setSelectionPath(path);

        // Assumes every node of the tree is a DefaultMutableTreeNode.
        selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        setAvailablePopup(selectedNode);
        if (popup != null) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Shows the menu of the selected node just below its label; used for Shift+F10, whose event
     * comes from the tree.
     */
    public void showPopup(ActionEvent e) {
        if (!(e.getSource() instanceof CustomTree)) {
            return;
        }
        tree = (CustomTree) e.getSource();

        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return;
        }
        selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        setAvailablePopup(selectedNode);
        if (popup == null) {
            return;
        }
        // Scrolled first so that the row is brought into view where the scroll pane allows it.
        tree.scrollPathToVisible(path);
        Rectangle bounds = tree.getPathBounds(path);
        if (bounds == null) {
            return;
        }
        // The tree sits in nested scroll panes that may leave the row out of sight: the menu is
        // then kept inside the part of the tree that is shown.
        Rectangle visible = tree.getVisibleRect();
        // Clamped into the shown area. With visible x 0 and width 200 and the label at x 250, x
        // becomes min(250, 199) = 199; y is the label's bottom, for example 40 + 18 = 58.
        int x = Math.max(visible.x, Math.min(bounds.x, visible.x + visible.width - 1));
        int y = Math.max(visible.y, Math.min(bounds.y + bounds.height, visible.y + visible.height - 1));
        popup.show(tree, x, y);
    }

    /**
     * Picks the menu of the node, or null when the node has none.
     */
    private void setAvailablePopup(DefaultMutableTreeNode currentNode) {
        // Reset first so that a node without a menu never shows the previous node's menu.
        popup = null;
        if (currentNode == null || currentNode.getUserObject() == null) {
            return;
        }
        if (currentNode instanceof ObjectNode) {
            popup = ((ObjectNode) currentNode).getPopupMenu();
            return;
        }
        if (currentNode instanceof RelationshipNode) {
            popup = ((RelationshipNode) currentNode).getPopupMenu();
            return;
        }
    }
}
