package mads.qeditor.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qstructure.core.QLink;
import mads.qstructure.core.QRole;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;

/**
 * Tree node for a linked role. Deleting the node deletes the referenced role.
 *
 */
public class QLinkedRoleNode extends QCustomTreeNode {
	private TRole role;
    private QRole qRole;
    private QCustomTreeModel model;
    private TSchema schema;
    private String name;

    public QLinkedRoleNode(QRole def, QCustomTreeModel mod)
    {
    	model = mod;
    	qRole = def;
        // The role to delete is the one referenced by the QRole link, not the QRole itself.
        role = (TRole)((QLink)qRole).getOwnRef();
        setUserObject(qRole);
        super.setUserObject(qRole);
    }
    public void delete()
    {    
    	// The role is deleted before the tree changes; an exception here leaves the node in the
    	// tree.
    	role.delete();
    	// Taken before removal, because a detached node has no successor; with no successor nothing
    	// is scrolled to.
    	DefaultMutableTreeNode nextSelectedNode=getNextNode();
    	model.removeNodeFromParent(this);
    	model.reload();
    	if (nextSelectedNode != null) {
    	TreeNode[] nodes = model.getPathToRoot(nextSelectedNode);
    	TreePath path = new TreePath(nodes);
    	if (container != null) container.scrollPathToVisible(path);
    	}
    }
    public void setContainer(DNDTree tree)
    {
    	super.setContainer(tree);  // the container is the DNDTree holding this node
    }
   
}
