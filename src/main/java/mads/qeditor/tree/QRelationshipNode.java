/*
 * Presents one relationship type as a node in the editor's schema tree, with folder children for
 * representations, attributes, identifiers, roles and links, the last split into supertypes,
 * subtypes and maybes. The constructor builds the folders and the popup menu, places geometry and
 * life-cycle nodes ahead of the folders when the relationship has them, and adds one attribute
 * node per attribute. The reload methods clear a folder and refill it from the relationship's
 * current state; some then refresh the model and select the folder in the container tree. The node
 * is its own Transferable, so it can be dragged within the running JVM.
 */
package mads.qeditor.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidException;
import mads.qeditor.ui.QActionRepository;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QObjectSymbol;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QIdentifier;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

public class QRelationshipNode extends QCustomTreeNode implements Transferable {

    /**
     * The wrapped relationship type; reload methods, popup actions and the associated symbol all
     * read this field rather than the user object.
     */
    private QRelationshipType relationship;
    private TList attributes = new TList();
    private TList methods = new TList();
    private TList identifiers = new TList();
    private TList representations = new TList();
    private TList roles = new TList();
    private TSchema schema;
    private String name;
    private int i = 1, j = 1, k = 1;
    private QCustomTreeModel model = null;
    private JPopupMenu popup = new JPopupMenu();
    private QObjectSymbol associatedSymbol;
    
    /**
     * The folder nodes are public, so other classes can reach them directly; their order under
     * this node is fixed by the constructor.
     */
    public QCustomTreeNode attributesRoot = new QCustomTreeNode("Attributes");
    public QCustomTreeNode identifiersRoot = new QCustomTreeNode("Identifiers");
    public QCustomTreeNode rolesRoot = new QCustomTreeNode("Roles");
    public QCustomTreeNode representationsRoot = new QCustomTreeNode("Representations");
    public QCustomTreeNode linksRoot = new QCustomTreeNode("Links");
    public QCustomTreeNode supertypesRoot = new QCustomTreeNode("Supertypes");
    public QCustomTreeNode subtypesRoot = new QCustomTreeNode("Subtypes");
    public QCustomTreeNode maybesRoot = new QCustomTreeNode("Maybes");
    
    private QGeometryNode geometryNode;
    private QStatusNode statusNode;
    
    private TAttribute geometry;
    private TAttribute status;
    private DrawWS draw;

    private QAttributeNode attributeNode;
    private QMethodNode methodNode;
    private QIdentifierNode identifierNode;
    private JMenuItem itemSetRoot;
    private JMenuItem itemUnSetRoot;
    /**
     * Geometry and life-cycle attributes read in the constructor; qGeom also decides where
     * addStatus inserts its node.
     */
    private QAttribute qGeom = null;
    private QAttribute qStatus = null;
    private JCheckBoxMenuItem menuItemHide;

    public QRelationshipNode(QRelationshipType ref,
            QCustomTreeModel modelTree,
            DNDTree container) {
        super((ref).getName());
        this.relationship = ref;
        super.setUserObject(ref);
        this.model = modelTree;
        this.name = (ref).getName();
        // The container must be set before addGeometry and addStatus run, because both pass the
        // container field to the new nodes. draw is read next so that the actions built by
        // initPopupMenu receive it.
        this.setContainer(container);
        this.draw = container.getAssociatedDrawing();
        // Folders are appended in this order, taking indices 0 to 4 before any geometry or status
        // node is inserted in front of them.
        this.add(this.representationsRoot);

        this.add(this.attributesRoot);        
        this.add(this.identifiersRoot);
        this.add(this.rolesRoot);
        this.add(this.linksRoot);
        
        this.linksRoot.add(this.supertypesRoot);        
        this.linksRoot.add(this.subtypesRoot);  
        this.linksRoot.add(this.maybesRoot);
        
        this.initPopupMenu();
        
        // A lookup error for geometry or life cycle is only logged, so construction still finishes
        // and the node simply lacks that child. With both present, the children end up as
        // geometry, life cycle, Representations, Attributes, Identifiers, Roles, Links.
        try {
            qGeom = ref.getGeometry();
            if (qGeom != null) {
                this.addGeometry(qGeom);
            }
        } catch (AmbiguousDefException ex) {
            System.out.println("Ambiguous geometry for this object");
        }


        try {
            qStatus = ref.getLifeCycle();
            if (qStatus != null) {
                this.addStatus(qStatus);
            }
        } catch (AmbiguousDefException ex) {
            System.out.println("Ambiguous lifecycle for this object");
        }
        // The attributes field is replaced by the relationship's own list, and each entry becomes
        // a child of the Attributes folder.
        this.attributes = ref.getAttributes();
        Iterator iter = this.attributes.listIterator();

        while (iter.hasNext()) {
            this.addAttribute((QAttribute) iter.next());
        }
    }

    /**
     * Inserts the geometry node at index 0, ahead of every folder, and reloads the whole model so
     * the tree view shows it.
     */
    public QGeometryNode addGeometry(QAttribute qAttribute) {
        QGeometryNode gn = new QGeometryNode(qAttribute,
                relationship,
                model,
                container);
        this.geometryNode = gn;

        if (gn == null) {
            return null;
        }

        this.insert(gn, 0);
        model.reload();

        return gn;
    }

    /**
     * Places the life-cycle node right after the geometry node when the constructor found one, and
     * at the top otherwise.
     */
    public QStatusNode addStatus(QAttribute qAttribute) {
        QStatusNode gn = new QStatusNode(qAttribute,
                relationship,
                model,
                container);
        this.statusNode = gn;
        if (gn == null) {
            return null;
        }
        // Example: with geometry present it sits at index 0, so the status goes to index 1.
        // Without geometry, index 1 would fall between Representations and Attributes, so index 0
        // is used instead.
        if (qGeom != null) {
            this.insert(gn, 1);
        } else {
            this.insert(gn, 0);
        }

        model.reload();
        return gn;
    }

    /**
     * Builds a method node for the given method but adds it under no folder; it is only stored in
     * methodNode and returned. The user object is cast to TRelationshipType for the new node.
     */
    public QMethodNode addMethod(TMethod ref) {
        this.methodNode = new QMethodNode(ref, (TRelationshipType) this.getUserObject(), model, container);
        if (this.methodNode == null) {
            System.out.println("node method is null");
            return null;
        }

        return methodNode;
    }

    /**
     * Adds an identifier node under the Identifiers folder without notifying the model;
     * reloadIdentifiers issues a single reload after adding them all.
     */
    public QIdentifierNode addIdentifier(QIdentifier ref) {
        this.identifierNode = new QIdentifierNode(ref, relationship, model);

        if (identifierNode == null) {

            System.out.println("node identifier is null");
            return null;
        }

        this.identifiersRoot.add(this.identifierNode);
        this.identifierNode.setContainer(container);

        return this.identifierNode;
    }

    /**
     * Adds an attribute node under the Attributes folder without a model reload; the constructor
     * calls it once per attribute.
     */
    public QAttributeNode addAttribute(QAttribute ref) {
        this.attributeNode = new QAttributeNode(ref, (QRelationshipType) this.getUserObject(), model, this.container);

        if (this.attributeNode == null) {
            return null;
        }

        attributesRoot.add(this.attributeNode);

        return attributeNode;
    }

    /**
     * Returns the associatedSymbol.
     *
     * @return QObjectSymbol
     */
    public QObjectSymbol getAssociatedSymbol() {
        return associatedSymbol;
    }

    /**
     * Sets the associatedSymbol.
     *
     * @param associatedSymbol The associatedSymbol to set
     */
    public void setAssociatedSymbol(QObjectSymbol associatedSymbol) {
        this.associatedSymbol = associatedSymbol;
    }

    /**
     * Keeps the drawn symbol in step: after the tree's user object changes, the symbol is given
     * the relationship field, not the argument passed here.
     */
    public void setUserObject(Object ref) {
        super.setUserObject(ref);
        if (this.associatedSymbol != null) {
            this.associatedSymbol.setUserObject(this.relationship);
        }
    }

    /**
     * Searches the attribute nodes for the one holding the given attribute.
     *
     * @param attribute
     * @return QAttributeNode, or null if none matches
     */
    public QAttributeNode getAttributeNode(TAttribute attribute) {
        // Copies the current children of the Attributes folder into a list, casts each one to an
        // attribute node and compares its user object with equals. The first match wins, and an
        // empty folder gives null.
        TList attributes = new TList();
        Iterator iter;
        QAttributeNode node;

        for (int i = 0; i < this.attributesRoot.getChildCount(); i++) {

            attributes.add(attributesRoot.getChildAt(i));
        }

        iter = attributes.listIterator();

        while (iter.hasNext()) {
            node = (QAttributeNode) iter.next();

            if (((TAttribute) node.getUserObject()).equals(attribute)) {
                return node;
            }
        }

        return null;
    }

    /**
     * Method removeLinkMaybe.
     *
     * @param maybe
     */
    public void removeLinkMaybe(TMaybe maybe) {
    }

    /**
     * Method addLinkSubtype.
     *
     * @param subtype
     */
    public void addLinkSubtype(QType subtype) {
        // Adds a linked node for the subtype under the Subtypes folder; the model is not reloaded
        // here.
        QLinkedIsaTypeNode linkedType = new QLinkedIsaTypeNode(subtype,
                this.model);

        this.subtypesRoot.add(linkedType);
        linkedType.setContainer(this.container);
    }

    /**
     * Counterpart of addLinkSubtype for the Supertypes folder, used only by
     * reloadLinkedSupertypes.
     */
    private void addExistingLinkSupertype(QType supertype) {
        QLinkedIsaTypeNode linkedType = new QLinkedIsaTypeNode(supertype, this.model);
        this.supertypesRoot.add(linkedType);
        linkedType.setContainer(this.container);
    }

    /**
     * Method addLinkMaybe.
     *
     * @param maybe
     */
    public void addLinkMaybe(TMaybe maybe) {
        // Adds a linked maybe node under Maybes; unlike the isa links, no container is set on it.
        QLinkedMaybeNode linkedMaybe = new QLinkedMaybeNode(maybe,
                this.model);

        this.maybesRoot.add(linkedMaybe);
    }

    /**
     * Method removeLinkSupertype.
     *
     * @param type
     */
    public void removeLinkSupertype(TType type) {
    }

    /**
     * Method removeLinkSubType.
     *
     * @param type
     */
    public void removeLinkSubtype(TType type) {
    }

    /**
     * Method addRole.
     *
     * @param qRole
     * @return QRoleNode
     */
    public QRoleNode addRole(QRole qRole) {
        // Returns null after logging when the role node cannot be built, so reloadRoles adds
        // nothing for that role.
        QRoleNode roleNode;

        try {
            roleNode = new QRoleNode(qRole, this.model);
            roleNode.setContainer(this.container);
        } catch (EInvalidException e) {
            System.out.println("cannot create a role node");

            return null;
        }

        if (roleNode == null) {

            return null;
        }

        this.rolesRoot.add(roleNode);

        return roleNode;
    }

    public void reloadAttributes() {

    }

    public void reloadMethods() {
    }

    public void delete() {

    }

    /**
     * Rebuilds the Roles folder from the relationship's current roles, reloads the model below
     * this node and selects the folder in the container tree.
     */
    public void reloadRoles() {

            roles = relationship.getRoles();

        Iterator iter = this.roles.listIterator();

        // The folder is cleared before the loop so repeated reloads do not leave duplicate role
        // nodes.
        this.rolesRoot.removeAllChildren();

        while (iter.hasNext()) {
            this.addRole((QRole) iter.next());
        }

        this.model.reload(this);

        TreeNode[] nodes = this.model.getPathToRoot(this.rolesRoot);
        TreePath path = new TreePath(nodes);

        this.container.selectNode(this.rolesRoot);
    }

    /**
     * Refreshes all three link folders. None of the three methods reloads the model, so the view
     * changes only on a later reload.
     */
    public void reloadLinkedItems() {
        this.reloadLinkedSupertypes();
        this.reloadLinkedSubtypes();
        this.reloadLinkedMaybes();
    }

    protected void reloadLinkedSupertypes() {
        this.supertypesRoot.removeAllChildren();

        LinkedList supertypes = relationship.getSuperTypes();
        
        for (int i = 0; i < supertypes.size(); i++) {
            // Each isa record contributes its parent here, while reloadLinkedSubtypes uses the
            // child of each record.
            this.addExistingLinkSupertype(((QIsa) supertypes.get(i)).getParent());
        }
    }

    protected void reloadLinkedSubtypes() {
        this.subtypesRoot.removeAllChildren();
        
        LinkedList subtypes = relationship.getSubTypes();
        
        for (int i = 0; i < subtypes.size(); i++) {
            this.addLinkSubtype(((QIsa) subtypes.get(i)).getChild());
        }
    }

    protected void reloadLinkedMaybes() {
        this.maybesRoot.removeAllChildren();
        
        LinkedList maybes = relationship.getMaybes();

        for (int i = 0; i < maybes.size(); i++) {
            this.addLinkMaybe((TMaybe) maybes.get(i));
        }
    }

    /**
     * Leaves the existing identifier children untouched when there is no relationship or no
     * identifier list. Otherwise it rebuilds the folder, reloads the model below this node and
     * selects the folder.
     */
    public void reloadIdentifiers() {
        if (relationship == null) {
            return;
        }

        this.identifiers = relationship.getIdentifiers();

        if (this.identifiers == null) {
            return;
        }

        Iterator iter = this.identifiers.iterator();

        this.identifiersRoot.removeAllChildren();
        
        while (iter.hasNext()) {
            this.addIdentifier((QIdentifier) iter.next());
        }

        this.model.reload(this);

        TreeNode[] nodes = this.model.getPathToRoot(this.identifiersRoot);
        TreePath path = new TreePath(nodes);

        this.container.selectNode(this.identifiersRoot);
    }
    
    /**
     * Rebuilds the Representations folder from getRepresentationsAll, using plain tree nodes whose
     * user object is the representation. The same early exits as in reloadIdentifiers apply, and
     * no folder is selected afterwards.
     */
    public void reloadRepresentations() {
        if (relationship == null) {
            return;
        }
        this.representations =  relationship.getRepresentationsAll();
        

        if (this.representations == null) {
            return;
        }

        Iterator iter = this.representations.iterator();

        this.representationsRoot.removeAllChildren();
        
        while (iter.hasNext()) {
            TRepresentation representation = 
                (TRepresentation) iter.next();
            DefaultMutableTreeNode t = new DefaultMutableTreeNode(
                    representation
                    );
            this.representationsRoot.add(t);
        }


        this.model.reload(this);
    }

    /**
     * Method setContainer.
     *
     * @param container
     */
    public void setContainer(DNDTree container) {
        super.setContainer(container);

    }

    /**
     * Initializes the popup menu.
     */
    private void initPopupMenu() {
        // Builds the context menu once. The actions capture the relationship and drawing held at
        // construction time, so this must run after draw is set.
        popup = new JPopupMenu();

        // This item is created but never added to the menu.
        JMenuItem prop = new JMenuItem("Open Properties");

        JMenu root = new JMenu("Root");

        itemSetRoot = new JMenuItem("Set as a root");
        itemSetRoot.setAction(new QActionRepository.SetAsRoot(this.relationship,
                draw));

        root.add(itemSetRoot);

        final JMenuItem itemShowQStructure = new JMenuItem("Show Q-Structure");

        root.add(itemShowQStructure);
        // The Q-Structure entry is shown disabled and has no action.
        itemShowQStructure.setEnabled(false);
        popup.add(root);

        final JMenuItem duplicate = new JMenuItem("N-duplicate");

        duplicate.setAction(new QActionRepository.NDuplicate(relationship, draw));
        popup.add(duplicate);

        final JMenuItem prune = new JMenuItem("Prune");

        prune.setAction(new QActionRepository.DeleteRelationshipType(this,
                this.model));
        popup.add(prune);

        popup.addSeparator();

        // The Hide check box starts selected when the relationship is not visible.
        menuItemHide = new JCheckBoxMenuItem("Hide",
                !((QType) relationship).getVisibility());
        menuItemHide.setAction(new QActionRepository.HideTypeAction(
                menuItemHide,
                relationship,
                draw));
        popup.add(menuItemHide);

    }

    /**
     * Method getPopupMenu.
     *
     * @return JPopupMenu
     */
    public JPopupMenu getPopupMenu() {
        if (((QType) relationship).isRoot()) {
        }

        // Visibility can change after the menu is built, so the check box is set from the
        // relationship each time the menu is requested.
        if (((QType) relationship).getVisibility()) {
            this.menuItemHide.setSelected(false);
        } else {
            this.menuItemHide.setSelected(true);
        }

        return popup;
    }

    //////////////////////////////////// 
    // TRANSFERABLE 
    static DataFlavor dataFlavor;
    static {
        try {
            // A flavor for JVM-local objects of this class. When the class cannot be resolved, the
            // flavor stays null and equals never matches it, so no flavor is supported.
            dataFlavor = new DataFlavor(
                    DataFlavor.javaJVMLocalObjectMimeType
                    + ";class=mads.qeditor.tree.QRelationshipNode");
        } catch (ClassNotFoundException e) {
            System.out.println("flavour error " + e.getMessage());
            dataFlavor = null;
        }
    }
    /**
     * Static initializers run in source order, so this array is built after the block above has
     * assigned dataFlavor.
     */
    static DataFlavor flavors[] = {dataFlavor};

    public boolean isDataFlavorSupported(DataFlavor df) {
        return df.equals(dataFlavor);
    }

    public Object getTransferData(DataFlavor df) throws 
            UnsupportedFlavorException, IOException {
        if (df.equals(dataFlavor)) {
            // The node itself is returned, so the drop target receives this live node rather than
            // a copy.
            return this;
        } else {
            throw new UnsupportedFlavorException(df);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
}
