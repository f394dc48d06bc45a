/*
 * Keeps the drawing's selection in step with the tree. On each selection change it reads the last
 * selected node and selects the matching object, relationship or role symbol in the tree's
 * drawing, or clears the drawing's selection for any other node.
 */
package mads.qeditor.stree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.RoleSymbol;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;

public class CustomTreeSelectionListener implements TreeSelectionListener {

    private CustomTree tree;
    private Draw draw;

    public CustomTreeSelectionListener(CustomTree theCustomTree) {
        tree = theCustomTree;
    }

    public void valueChanged( TreeSelectionEvent e ) {
       
        // This is null when the selection has been cleared.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node == null)    
            return;

        Object nodeInfo = node.getUserObject();

        draw = tree.getAssociatedDrawing();
        // When no drawing is linked to the tree, there is nothing to keep in step.
        if (draw == null) {

            return;
        }
        if (nodeInfo instanceof TObjectType) {
            draw.selectObjectSymbol((TObjectType) nodeInfo);
        }else if (nodeInfo instanceof TRelationshipType) {
            draw.selectRelationshipSymbol((TRelationshipType) nodeInfo);
        } else if (node instanceof RoleNode) {
            RoleSymbol roleSymbol = ((RoleNode)node).getAssociatedSymbol();
            if (roleSymbol!=null)
            	draw.selectSymbol(roleSymbol);
        } else{
            // Passing null clears the drawing's selection.
            draw.selectSymbol(null);
        }
    }

}
