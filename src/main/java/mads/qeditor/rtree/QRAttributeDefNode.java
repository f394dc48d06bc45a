/*
 * A result-structure tree node for one attribute definition, with that definition as its user
 * object. When the definition's kind is a complex attribute, the node gets one child
 * QRAttributeNode per component attribute. Each of those children builds its own definition nodes,
 * so the two classes together reach down through nested complex attributes. The constructor sets
 * the fields, loads the children and then builds the popup, in that order. delete removes the
 * definition from the structure before the node is taken out of the tree model, and the view then
 * scrolls to the node that followed it.
 */
package mads.qeditor.rtree;

import java.util.AbstractSequentialList;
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
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QRAttributeDefNode extends QRCustomTreeNode {

    private QAttribute attribute;
    private QType typeOwner;
    private QAttributeDef ownerAttributeComplex;
    public QRAttributeNode attributeNode;
    private QAttributeDef attributeDefinition;
    private TList attributes = new TList();
    private TSchema schema;
    private String name;
    private TRepresentation repres = null;
    private QRCustomTreeModel model;
    private JPopupMenu popup = new JPopupMenu();
    private DrawWS draw;
    private int i = 1;

    JMenuItem menuItem1, menuItem2, menuItem6;

    public QRAttributeDefNode(QAttributeDef attributeDefinition, String name, QRCustomTreeModel model, QRCustomTree tree) {
        super(name);
        this.model = model;
        this.container = tree;
        this.attributeDefinition=attributeDefinition;
        this.attribute = attributeDefinition.getOwner();
        // The owning attribute is cast to QProperty, so it must be one, or construction fails with
        // a ClassCastException. Its owner type is later passed to every component node built by
        // addAttribute.
        this.typeOwner = ((QProperty)this.attribute).getOwner();

        super.setUserObject(attributeDefinition);

        // This must run after attributeDefinition is assigned, because loading reads the
        // definition's kind and its component list.
        this.loadComponentAttributes();
        initPopupMenu();
    }

    /**
     * Builds a component node under the owning object or relationship type and keeps it in
     * attributeNode. Only a non-null attribute is appended as a child; for null the method returns
     * null.
     */
    public QRAttributeNode addAttribute(QAttribute attribute) {
        if (typeOwner instanceof QObjectType)
            this.attributeNode = new QRAttributeNode(attribute, (QObjectType)typeOwner, model, container);

        if (typeOwner instanceof QRelationshipType)
            this.attributeNode = new QRAttributeNode(attribute, (QRelationshipType)typeOwner, model, container);

        this.attributeNode.setContainer(this.container);

        if (attribute == null)
           return null;

        add((QRAttributeNode)attributeNode);
        return attributeNode;
    }

    public void loadComponentAttributes() {
        this.removeAllChildren();
        // Only complex-kind definitions have components; any other kind leaves this node a leaf,
        // since its children were cleared just above.
        if (!(attributeDefinition.getOwnRef().getKindDefinition() instanceof TAttributeComplex)) return;

        attributes = ((QAttributeDef)attributeDefinition).getComponentAttributes();
        if(attributes==null) return;

        AbstractSequentialList list = (AbstractSequentialList)attributes;
        Iterator iter = list.iterator();

        this.removeAllChildren();;

        // Components are appended in list order, so the tree shows them in the order the
        // definition stores them.
        while ((iter != null) && iter.hasNext()) {
            QAttribute att = (QAttribute) iter.next();
            addAttribute(att);
        }
    }


    private void initPopupMenu() {
        popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Definition");
        menuItem = new JMenuItem("Set predicate");
        popup.addSeparator();
        menuItem = new JMenuItem("Remove");
        JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem("Hide");
        // The check box is selected when the attribute is not visible, so it mirrors a hidden
        // state.
        checkBoxMenuItem.setSelected(!this.attribute.getVisibility());
    }

    public JPopupMenu getPopupMenu() {
        return popup;
    }




    /**
     * If the structure refuses the delete, the exception skips all tree changes and the node stays
     * where it was.
     */
    public void delete() {
        try {
            attributeDefinition.delete();
            // The next node in preorder is captured before removal, because afterwards this node
            // is detached from the tree.
            DefaultMutableTreeNode node = this.getNextNode();
            this.model.removeNodeFromParent(this);
            this.model.reload();

            TreeNode[] t = this.model.getPathToRoot(node);
            // When this was the last node in preorder there is no next node, getPathToRoot yields
            // null, and no scrolling is done.
            TreePath path = (t == null) ? null : new TreePath(t);

            if (container!=null && path!=null) container.scrollPathToVisible(path);

            if(draw!=null) draw.repaint();
        } catch (InvalidDeleteException ex) {
            // A refused delete is reported to the user in a modal dialog with the structure's
            // message.
            JOptionPane.showMessageDialog(null,ex.getMessage(),"Alert window",JOptionPane.OK_OPTION);
        }
    }
}
