/*
 * Tree node for a method of an object type or a relationship type; its children are one node per
 * method definition. loadDefinitions clears the children, rebuilds them from the method's current
 * definition list, and then refreshes the subtree in the model. The expand listener calls it each
 * time the node opens. The object-type constructor builds the children at once, and the
 * relationship-type constructor leaves them for the first expand.
 */
package mads.qeditor.rtree;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;

/**
 * Methods node
 */

public class QRMethodNode extends QRCustomTreeNode {
    private TMethod method;
    private TObjectType ownerObject;
    private TRelationshipType ownerRelationship;

    private JPopupMenu popupMenu = new JPopupMenu();
    private QRCustomTreeModel model;

    private JMenuItem item6;

    /**
     * This constructor needs to have an object type to create
     * the method node.
     */
    public QRMethodNode(TMethod meth, TObjectType owner, QRCustomTreeModel model, QRCustomTree container) {
        super(((TProperty)meth).getName());
        this.method = meth;
        this.ownerObject = owner;
        this.model = model;
        this.container = container;

        // The method name passed to super is replaced here by the method object, so the label
        // follows the method's toString.
        super.setUserObject(meth);

        loadDefinitions();
    }

    /**
     * This constructor needs to have a relationship to create
     * the method node.
     */


    public QRMethodNode(TMethod meth, TRelationshipType rel, QRCustomTreeModel model, QRCustomTree container) {
        super(((TProperty)meth).getName());
        this.method = meth;
        this.ownerRelationship = rel;
        this.model = model;
        this.container = container;

        super.setUserObject(meth);
        initPopupMenu();
    }


    private void initPopupMenu() {
    }

    public JPopupMenu getPopupMenu() {
        // Before the menu is returned, item6 is re-enabled whenever it has been set.
        if (item6!=null) {
            item6.setEnabled(true);
        }
        return popupMenu;
    }

    public void delete() {
    }

    public void setContainer(QRCustomTree treeView) {
        super.setContainer(treeView);
    }
    
    public void loadDefinitions() {
        // Clearing first makes each call replace the children instead of adding to them.
        removeAllChildren();
        // With no method, the node keeps no children and the model is not reloaded.
        if ( method == null ) return;

        TList allDefs = method.getDefinitions();

        TMethodDefinition definition;
        String label = "";
        String j = "";
        int i = 0;

        for ( Iterator e = allDefs.iterator(); e.hasNext(); ) {
            definition = (TMethodDefinition)e.next();

            // Labels example: two definitions are labelled "Definition 1" and "Definition 2", and
            // a single definition is labelled just "Definition".
            i++;

            // print number to the method definition
            if (allDefs.size() == 1) j = "";
            else j = " " + i;
            label = "Definition" + j;

            add(new QRMethodDefNode(definition, label, model, container));
        }

        // Tells the tree that this node's subtree changed, so the view shows the rebuilt
        // definition rows.
        model.reload(this);
    }

}
