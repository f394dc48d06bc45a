/*
 * A result-structure tree node for one attribute, labelled with the attribute's name and holding
 * the attribute as its user object. Its children are one QRAttributeDefNode per definition. Those
 * children can in turn hold QRAttributeNode components, which nests complex attributes to any
 * depth. delete removes the attribute from the structure first and only then updates the tree
 * model and scrolls to the following node.
 */
package mads.qeditor.rtree;

import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.LinkedList;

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
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QRAttributeNode extends QRCustomTreeNode {

    private QAttribute attribute;
    public QType ownerType;
    public QAttributeDef ownerAttributeComplex;
    public QRAttributeNode attributeNode;
    private TList attributes = new TList();
    private TSchema schema;
    private String name;
    private TRepresentation repres = null;
    private QRCustomTreeModel model;
    private DrawWS draw;
    private int i = 1;
    private JPopupMenu popup = new JPopupMenu();

    public QRAttributeNode(QAttribute attribute, QType type, QRCustomTreeModel model, QRCustomTree tree) {
        // The label is read through a QProperty cast, so the attribute must be a non-null
        // QProperty.
        super(((QProperty)attribute).getName());
        this.attribute = attribute;
        this.ownerType = type;
        this.model = model;
        this.container = tree;

        // A missing owner type is only logged; the node is still built and loads its definitions.
        if (ownerType == null) {
            System.out.println("Object owner invalid");
        }

        super.setUserObject(attribute);

        // Model and container must already be set, because each child definition node receives
        // them.
        this.loadDefinitions();
        initPopupMenu();
    }

    public void delete() {
        try {
            attribute.delete();
            DefaultMutableTreeNode node = this.getNextNode();
            this.model.removeNodeFromParent(this);
            this.model.reload();

            // When the deleted node was last in preorder there is no following node, so scrolling
            // is skipped.
            if (node != null) {
                TreeNode[] t = this.model.getPathToRoot(node);
                TreePath path = new TreePath(t);

                if (container!=null) container.scrollPathToVisible(path);
            }

            if(draw!=null) draw.repaint();
        } catch (InvalidDeleteException ex) {
            JOptionPane.showMessageDialog(null,ex.getMessage(),"Alert window",JOptionPane.OK_OPTION);
        }
    }

    public void setContainer(QRCustomTree tree) {
        super.setContainer(tree);
    }

    /**
     * Clearing the children first lets repeated calls rebuild the list rather than duplicate it.
     */
    public void loadDefinitions() {
        this.removeAllChildren();
        if (this.attribute == null)
            return;

        TList definitions = attribute.getDefinitions();
        // The definitions list is cast to AbstractSequentialList here and to LinkedList below, so
        // getDefinitions must return a LinkedList-based TList.
        AbstractSequentialList list = (AbstractSequentialList)definitions;
        Iterator iter = list.iterator();


        String name="";
        int i=0;

        while ((iter != null) && iter.hasNext()) {
            QAttributeDef att = (QAttributeDef) iter.next();
            i++;
            // With a single definition the child is labelled "Definition"; with three, the labels
            // are "Definition 1", "Definition 2" and "Definition 3", using the counter incremented
            // just above.
            if (((LinkedList) definitions).size()==1) name ="Definition";
            else  name = "Definition "+ i;
            add(new QRAttributeDefNode(att, name, model,container));
        }
    }

    private void initPopupMenu() {
        popup = new JPopupMenu();
        JMenuItem menuItem;
        menuItem = new JMenuItem("Definition");
        menuItem = new JMenuItem("Set predicate");
        popup.addSeparator();
        menuItem = new JMenuItem("Remove");
        popup.addSeparator();
        JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem("Hide");
        // The check box starts selected when the attribute is hidden.
        checkBoxMenuItem.setSelected(!this.attribute.getVisibility());
    }

    public JPopupMenu getPopupMenu() {
        return popup;
    }

}
