/*
 * A mouse listener that QRCustomTree installs on itself. A single click that is not a right click,
 * lands inside the bounds of the selected row and hits a QRTypeNode reloads that node. Presses,
 * releases and popups do nothing.
 */
package mads.qeditor.rtree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class QRCustomMouseAdapter extends MouseAdapter {

    private QRCustomTree tree;
    private QRCustomTreeModel model;
    private JPopupMenu popup = new JPopupMenu();
    private DefaultMutableTreeNode selectedNode;

    public void mouseClicked(MouseEvent mouseEvent) {


        if (!(mouseEvent.getSource() instanceof QRCustomTree))
            return;

        tree = (QRCustomTree) mouseEvent.getSource();
        model = (QRCustomTreeModel) tree.getModel();

        // only a single left click on the selected row reloads a type node
        if (SwingUtilities.isRightMouseButton(mouseEvent) || (mouseEvent.getClickCount() >= 2)) {
            return;
        }

        // Without a selection, getPathBounds returns null and the click is ignored below.
        Rectangle r = tree.getPathBounds(tree.getSelectionPath());

        if (r == null)
            return;

        // Clicks on other rows, expand handles or empty space are ignored, so only a click on the
        // already selected row triggers a reload.
        if (!r.contains(mouseEvent.getPoint()))
            return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        // Any node other than a QRTypeNode gives no reaction.
        if(!(node instanceof QRTypeNode)) return;

        ((QRTypeNode)node).reload();
    }

    public void mousePressed(MouseEvent mouseEvent) {
        return;
    }

    public void mouseReleased(MouseEvent mouseEvent) {
        return;
    }


    public void maybeShowPopup(MouseEvent mouseEvent) {       }

    private void setAvailablePopup(DefaultMutableTreeNode nodeTmp) {
        }
        
}
