/*
 * Before a PredicateTree node expands, selects that node's path and, if the node is a
 * CustomTreeNode, reloads it so its variable children are rebuilt from the predicate before they
 * are shown.
 */
package mads.qeditor.predtree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CustomTreeWillExpandListener implements TreeWillExpandListener {

    private PredicateTree       tree;
    private DefaultTreeModel    model;
    private DefaultMutableTreeNode selectedNode;

    public void treeWillCollapse(TreeExpansionEvent event) {
    }
    
    public void treeWillExpand(TreeExpansionEvent event) {
        if(!(event.getSource() instanceof PredicateTree)) return;

        tree  = (PredicateTree) event.getSource();
        model = (DefaultTreeModel) tree.getModel();

        // The path is selected first because the node to reload is then read back as the last
        // selected path component.
        tree.setSelectionPath( event.getPath() );

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    tree.getLastSelectedPathComponent();
                if(node instanceof CustomTreeNode){
                    ((CustomTreeNode)node).reload();
                }
    }
    
   
}
