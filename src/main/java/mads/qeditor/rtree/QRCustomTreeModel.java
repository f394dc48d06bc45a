/*
 * Tree model for the result tree, built over the root node passed to the constructor. It overrides
 * valueForPathChanged so that edited cell values are not stored in the nodes.
 */
package mads.qeditor.rtree;

import java.util.Timer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class QRCustomTreeModel extends DefaultTreeModel{
	
	Timer timer;

	public QRCustomTreeModel(TreeNode root) {
		super(root);		
	}
	// edited values are not applied to the tree
	public void valueForPathChanged(TreePath path, Object newValue) {
        DefaultMutableTreeNode aNode
                = (DefaultMutableTreeNode)path.getLastPathComponent();
            	}
	    
	private void refreshDraw(DefaultMutableTreeNode r) {
		 QRCustomTreeNode node;
		 node = (QRCustomTreeNode)r;
		 if(node != null) {  
			 
			if(node.getContainer() == null) return;

    	}    
	}
}
