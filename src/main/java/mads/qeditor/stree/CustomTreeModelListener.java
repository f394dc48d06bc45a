/*
 * Reacts to tree model change events by finding the changed child from the event's parent path and
 * first child index. Insert, removal and structure events are ignored.
 */
package mads.qeditor.stree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class CustomTreeModelListener implements TreeModelListener {


    public CustomTreeModelListener() {
    }

    public void treeNodesChanged( TreeModelEvent e ) {
     
		DefaultMutableTreeNode node;
		int index = 0;
		node = (DefaultMutableTreeNode) e.getTreePath().getLastPathComponent();


        // Events for the root carry no child indices, so the lookup throws NullPointerException.
        // That exception is caught and the parent node is kept.
        try {

            index = e.getChildIndices()[0];
            node = (DefaultMutableTreeNode) (node.getChildAt(index));
        } catch (NullPointerException npe) {}


    }

    public void treeNodesInserted( TreeModelEvent e ) {

    }

    public void treeNodesRemoved( TreeModelEvent e ) {

    }

    public void treeStructureChanged( TreeModelEvent e ) {

    }

}
