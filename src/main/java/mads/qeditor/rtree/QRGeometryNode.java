/*
 * Tree node for a geometry attribute of a type; its children are one node per attribute
 * definition. The constructor stores the attribute, its owner, the model and the tree view, and
 * then builds the children at once. The expand listener calls loadDefinitions again to rebuild
 * them from the current list. delete removes the attribute from the schema, detaches the node, and
 * scrolls the tree to a nearby node, or shows a dialog if the deletion is refused.
 */
package mads.qeditor.rtree;

import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QRGeometryNode extends QRCustomTreeNode {
    private QType ownerType;
    private QAttribute attribute;
    private static String geometryName = "Geometry";
    private QRCustomTreeModel model;
    private JPopupMenu popup = new JPopupMenu();
    private DrawWS draw;

    public QRGeometryNode(QAttribute geometry, QType ownerType, QRCustomTreeModel model, QRCustomTree container) {
        // The attribute name is only the first user object. setUserObject below replaces it with
        // the attribute itself, and the node's toString then follows the attribute's toString.
        super(((QProperty)geometry).getName());
        this.attribute = geometry;
        this.ownerType = ownerType;
        this.model = model;
        this.container = container;

        // A missing owner is only reported on standard output; construction still continues.
        if ( this.ownerType==null ) System.out.println("Object owner invalid");

        super.setUserObject(attribute);

        loadDefinitions();
    }

    public void loadDefinitions() {
        // Clearing first means repeated calls rebuild the children instead of adding duplicates.
        removeAllChildren();
        // With no attribute, the node is left with no children and the model is not reloaded.
        if ( attribute == null ) return;

        TList allDefs = attribute.getDefinitions();
        QAttributeDef definition;
        String label = "";
        String j = "";
        int i = 0;

        for ( Iterator e = allDefs.iterator(); e.hasNext(); ) {
            definition = (QAttributeDef)e.next();

            // Labels example: a single definition is labelled "Definition". Three definitions are
            // labelled "Definition 1", "Definition 2" and "Definition 3", because i counts from 1.
            i++;

            // print number to the attribute definition
            if (allDefs.size() == 1) j = "";
            else j = " " + i;
            label = "Definition" + j;

            add(new QRAttributeDefNode(definition, label, model, container));
        }
        // Tells the tree that this node's subtree changed, so the view drops the old child rows
        // and shows the new ones.
        model.reload(this);
    }

    private void initPopupMenu() {
        popup = new JPopupMenu();

        JMenuItem menuItem1 = new JMenuItem("Definition");
        popup.add( menuItem1 );

        JMenuItem menuItem6 = new JMenuItem("Set predicate");

        popup.addSeparator();
        JMenuItem menuItem3 = new JMenuItem("Remove");

        popup.addSeparator();
        JCheckBoxMenuItem menuItem4 = new JCheckBoxMenuItem("Hide");
        popup.add( menuItem4 );
    }

    public JPopupMenu getPopupMenu() {
        return popup;
    }

    public void delete() {
        try {
            // The schema deletion runs first. If it throws InvalidDeleteException, the tree is
            // left untouched and only the dialog appears.
            attribute.delete();
            // A neighbour is taken before removal, because afterwards this node is detached and
            // its siblings and parent are no longer reachable from it.
            TreeNode nodeToSelect = getNextSibling();
            // The fallback order is next sibling, then previous sibling, then parent.
            if ( nodeToSelect == null ) nodeToSelect = getPreviousSibling();
            if ( nodeToSelect == null ) nodeToSelect = getParent();
            this.model.removeNodeFromParent(this);
            // After the node is removed, the whole model is reloaded so every visible row is
            // refreshed.
            this.model.reload();

            TreeNode[] path = this.model.getPathToRoot(nodeToSelect);
            TreePath treePath = new TreePath(path);

            // The neighbour is only scrolled into view; it is not selected.
            if ( container != null ) container.scrollPathToVisible(treePath);
        } catch ( InvalidDeleteException e ) {
            // A null parent component makes Swing place the dialog over a default frame.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
        }
    }
}
