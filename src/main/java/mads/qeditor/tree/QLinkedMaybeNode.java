package mads.qeditor.tree;

import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TSchema;

/**
 * Tree node for a linked maybe definition.
 *
 */
public class QLinkedMaybeNode extends QCustomTreeNode {

    private TMaybe maybe;
    private QCustomTreeModel model;
    private TSchema schema;

    /**
     * The maybe definition is the user object, so the tree shows it through its toString.
     */
    public QLinkedMaybeNode(TMaybe def, QCustomTreeModel mod)
    {
    	model = mod;
        maybe = def;
        setUserObject(maybe);
    }
    public void setContainer(DNDTree tree)
    {
    	super.setContainer(tree);  // the container is the DNDTree holding this node
    }
   
}
