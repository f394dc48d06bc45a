/*
 * Tree node for a role reached through a link. It keeps both the link-side role and the TRole that
 * the link refers to. delete removes that referenced role from the schema, takes the node out of
 * the tree, and scrolls to the node that came next in preorder.
 */
package mads.qeditor.rtree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qstructure.core.QLink;
import mads.qstructure.core.QRole;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;

public class QRLinkedRoleNode extends QRCustomTreeNode {

    private TRole role;
    private QRole qRole;
    private QRCustomTreeModel model;
    private TSchema schema;
    private String name;

    public QRLinkedRoleNode(QRole role, QRCustomTreeModel model) {
        this.model = model;
        this.qRole = role;
        // The TRole comes from the link's own reference; delete acts on this role, not on qRole.
        this.role = (TRole)(((QLink)role).getOwnRef());
        setUserObject(role);
        super.setUserObject(role);
    }

    public void delete() {
        role.delete();
        // getNextNode returns the next node in preorder. It is read before removal, because a
        // detached node no longer reaches the rest of the tree. It is null when this is the last
        // node, and then nothing is scrolled.
        DefaultMutableTreeNode nodeToSelect =(DefaultMutableTreeNode)getNextNode();
        model.removeNodeFromParent(this);
        model.reload();

        if ( nodeToSelect != null ) {
            TreeNode[] path = model.getPathToRoot(nodeToSelect);
            TreePath treePath = new TreePath(path);

            if ( container != null ) container.scrollPathToVisible(treePath);
        }
    }

    public void setContainer(QRCustomTree treeView) {
        super.setContainer(treeView);
    }
}
