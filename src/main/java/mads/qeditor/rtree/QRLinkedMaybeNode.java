package mads.qeditor.rtree;

import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TSchema;

/**
 * Linked maybe node
 */

public class QRLinkedMaybeNode extends QRCustomTreeNode {

    /**
     * Node linking to a maybe; the maybe itself is the user object, so its toString is the label.
     */
    private TMaybe maybe;
    private QRCustomTreeModel model;
    private TSchema schema;

    /**
     * This constructor needs to have a maybe to create
     * the link node.
     */
    public QRLinkedMaybeNode(TMaybe maybe, QRCustomTreeModel model) {
        this.model = model;
        this.maybe = maybe;
        setUserObject(maybe);
    }

    public void setContainer(QRCustomTree treeView) {
        super.setContainer(treeView);
    }
}
