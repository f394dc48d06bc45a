/*
 * Leaf tree node for one method definition. The caller supplies the label, such as "Definition 2",
 * and the definition becomes the user object. The owning method is read from the definition
 * itself.
 */
package mads.qeditor.rtree;

import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;

public class QRMethodDefNode extends QRCustomTreeNode {
    private TMethod method;
    private TMethodDefinition methodDefinition;
    private QRCustomTreeModel model;

    public QRMethodDefNode(TMethodDefinition methodDef, String label, QRCustomTreeModel model, QRCustomTree container) {
        super(label);

        this.model = model;
        this.container = container;
        this.methodDefinition = methodDef;
        // The owner comes from the definition, so this line runs only after methodDefinition has
        // been assigned.
        this.method = methodDefinition.getOwner();
        super.setUserObject(methodDefinition);
    }
    
    private void initPopupMenu() {
    }
}
