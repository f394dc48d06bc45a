/*
 * Shows one role of a relationship type in the tree. The node holds the role's model object
 * together with the relationship that owns it and the object type it links. The constructor
 * resolves both through the role's own reference and only logs when either is missing, so the node
 * is still built. The container is not set here; QRelationshipNode.addRole sets it right after
 * construction.
 */
package mads.qeditor.tree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.qeditor.exceptions.EInvalidException;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QRoleSymbol;
import mads.qstructure.core.QLink;
import mads.qstructure.core.QRole;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;

public class QRoleNode extends QCustomTreeNode  {

    private TRole role;
    private QRole qRole;
    private String name;
    private TObjectType objectLinked;
    private TRelationshipType ownerRelationship;
    private QCustomTreeModel model;
    private DNDTree tree;
    private QCustomTreeNode linkedObjectNode;
    private JPopupMenu popupMenu = new JPopupMenu();
    private JMenuItem menuItem6;
    private QRoleSymbol associatedSymbol;
    private DrawWS draw;    
    
    public QRoleNode(QRole qRole,
            QCustomTreeModel modelTree) throws EInvalidException {
        super(((QRole)qRole).getName());
        this.qRole = qRole;
        // The link's own reference is taken as the role; the owner relationship and the linked
        // object type are then read from that role.
        this.role = (TRole)((QLink)qRole).getOwnRef();
        this.ownerRelationship = role.getRelation();
        this.objectLinked = role.getObject();
        this.model = modelTree;

        if (ownerRelationship == null) {
            System.out.println("Relationship owner invalid");
        }

        if (objectLinked == null) {
            System.out.println("Object Linked  should be not null");
        }

        super.setUserObject(qRole);
        this.initPopupMenu();
    }

    /**
     * Initializes the popup menu.
     */
    private void initPopupMenu() {
    }

    /**
     * initPopupMenu adds no items, so this returns the empty menu created with the field.
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }


    public void delete() {
    }

    /**
     * Method setContainer.
     * @param container
     */
    public void setContainer(DNDTree container) {
        super.setContainer(container);
        
    }    
    
    /**
     * The linked object node and the drawn symbol are plain references stored for other classes;
     * this node never reads them itself.
     */
    public void setLinkedObjectNode(QCustomTreeNode linkedObjectNode) {
        this.linkedObjectNode = linkedObjectNode;        
    }
    
    public QCustomTreeNode getLinkedObjectNode() {
        return this.linkedObjectNode;
    }
    
    public QRoleSymbol getAssociatedSymbol() {
        return this.associatedSymbol;
    }

    public void setAssociatedSymbol(QRoleSymbol associatedSymbol) {
        this.associatedSymbol = associatedSymbol;
    }    
}
