/*
 * Builds and maintains the Swing tree node for one object type, grouping its data under fixed
 * branch nodes: representations, attributes, identifiers, and a links branch holding linked roles,
 * supertypes, subtypes and maybes. The constructor attaches these branches and then inserts
 * geometry and lifecycle nodes at the top when the type defines them. Each reload method clears
 * one branch, rebuilds it from the object type's current lists and, for most branches, reloads the
 * shared tree model. The node also carries a popup menu of actions bound to the object type and
 * drawing, and serves as its own drag-and-drop payload.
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

import mads.qeditor.ui.QActionRepository;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QObjectSymbol;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QIdentifier;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

public class QObjectNode extends QCustomTreeNode implements Transferable {
    private QObjectType object;
    private TList attributes = new TList();
    private TList methods = new TList();
    private TList identifiers = new TList();
    private TList representations = new TList();
    private String name;
    private int i=1;
    private int j=1;
    private int k=1;
    private JPopupMenu popup = new JPopupMenu();
    /**
     * Shared tree model used to reload or remove nodes, so view listeners hear of structural
     * changes.
     */
    private QCustomTreeModel model = null;
    /**
     * Drawn symbol for this type; setUserObject passes the object type on to it when it is set.
     */
    private QObjectSymbol associatedSymbol;

    /**
     * Branch roots are created once per node and added as children in the constructor; the reload
     * methods replace only their children, never the roots.
     */
    public QCustomTreeNode attributesRoot = new QCustomTreeNode("Attributes");
    public QCustomTreeNode identifiersRoot = new QCustomTreeNode("Identifiers");
    public QCustomTreeNode representationsRoot = new QCustomTreeNode("Representations");
    public QCustomTreeNode linksRoot = new QCustomTreeNode("Links");
    public QCustomTreeNode linkedRolesRoot = new QCustomTreeNode("Linked Roles");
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
     * Set only in the constructor; addStatus reads it to decide whether the status node goes after
     * a geometry node.
     */
    private QAttribute qGeom = null;
    private QAttribute qStatus = null;
    private JCheckBoxMenuItem menuItemHide;

    static DataFlavor dataFlavor;
    static DataFlavor[] flavors;

    static{
        try{
            // A JVM-local object reference flavor hands back the same node instance during a drag,
            // not a serialized copy.
            dataFlavor =
                new DataFlavor("application/x-java-jvm-local-objectref; class=mads.qeditor.tree.QObjectNode");
        }
        catch(ClassNotFoundException e){
            // On failure the flavor stays null, and the flavors array still holds that single
            // entry.
            System.out.println("flavour error " + e.getMessage());
            dataFlavor = null;
        }
        flavors = new DataFlavor[] { dataFlavor };
    }


    public QObjectNode(QObjectType object, QCustomTreeModel model, DNDTree container)
    {
        // The type's name becomes the display text of the node.
        super(object.getName());

        this.object = object;
        // Calls the superclass directly, so the override that also updates the drawn symbol is
        // bypassed here.
        super.setUserObject(object);
        this.model = model;
        name = object.getName();
        // The container must be set before its drawing is read, and the drawing must be known
        // before initPopupMenu builds actions that take it.
        setContainer(container);
        this.draw = container.getAssociatedDrawing();
        // Insertion order fixes child indices: representations 0, attributes 1, identifiers 2,
        // links 3, until geometry or status nodes are inserted in front.
        add(representationsRoot);
        add(attributesRoot);
        add(identifiersRoot);
        add(linksRoot);
        linksRoot.add(linkedRolesRoot);
        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
        linksRoot.add(maybesRoot);
        initPopupMenu();
        // An ambiguous geometry leaves qGeom null, so no geometry node is added and the status
        // node later goes to index 0.
        try{
           qGeom = object.getGeometry();
           if (qGeom != null)
           addGeometry(qGeom);
        }
        catch(AmbiguousDefException ee){
             System.out.println("Ambiguous geometry for this object");
        }
          // Lifecycle is handled after geometry so addStatus can see qGeom and place the status
          // node just below the geometry node.
          try{
            qStatus = object.getLifeCycle();
            if (qStatus != null)
            addStatus(qStatus);
          }
          catch(AmbiguousDefException aa){
               System.out.println("Ambiguous lifecycle for this object");
          }

    }




    private void initPopupMenu()
    {
        popup = new JPopupMenu();
        JMenu menu = new JMenu("Root");
        itemSetRoot = new JMenuItem("Set as a root");
        // Root and duplicate actions receive the object type and drawing, whereas the prune action
        // receives this node and the model.
        itemSetRoot.setAction(new QActionRepository.SetAsRoot(object,draw));
        menu.add(itemSetRoot);
        JMenuItem itemShowQStructure = new JMenuItem("Show Q-Structure");
        menu.add(itemShowQStructure);
        itemShowQStructure.setEnabled(false);
        popup.add(menu);

        JMenuItem itemNDuplicate = new JMenuItem("N-duplicate");
        itemNDuplicate.setAction(new QActionRepository.NDuplicate(object,draw));
        popup.add(itemNDuplicate);

        JMenuItem itemPrune = new JMenuItem("Prune");
        itemPrune.setAction(new QActionRepository.DeleteObjectType(this,model));
        popup.add(itemPrune);

        popup.addSeparator();
        // The Hide checkbox starts selected exactly when the object type is not visible.
        menuItemHide = new JCheckBoxMenuItem("Hide", ! object.getVisibility());
        menuItemHide.setAction(new QActionRepository.HideTypeAction(menuItemHide, object,draw));
        popup.add(menuItemHide);
    }

    /**
     * Re-syncs the Hide checkbox with the type's current visibility each time, because visibility
     * can change after the menu was built; the same popup instance is returned on every call.
     */
    public JPopupMenu getPopupMenu()
    {
        if (((QType)object).isRoot()) {
        }
        if (object.getVisibility())
            menuItemHide.setSelected(false);
        else
            menuItemHide.setSelected(true);


        return popup;
    }


    /**
     * A full model reload collapses expanded paths, so the path from the root to this node is
     * rebuilt and expanded again.
     */
    public void refreshExpandMe(){
        model.reload();
        TreeNode [] tArray = model.getPathToRoot(this);
        TreePath path = new TreePath(tArray);
        container.expandPath(path);
    }

    public QObjectSymbol getAssociatedSymbol() {
        return associatedSymbol;
    }

    public void setAssociatedSymbol(QObjectSymbol associatedSymbol) {
        this.associatedSymbol = associatedSymbol;
    }

    /**
     * Forwards the stored object type field to the symbol, not the argument passed in.
     */
    public void setUserObject(Object userObject)
    {
        super.setUserObject(userObject);
        if(associatedSymbol!=null)
            associatedSymbol.setUserObject(object);
    }

    /**
     * Scans the attribute branch and returns the first child whose user object equals the given
     * attribute, or null; every child is cast to QAttributeNode, so that branch must hold only
     * such nodes.
     */
    public QAttributeNode getAttributeNode(TAttribute attribute) {
        QAttributeNode node;
        TList list = new TList();
        for(int i=0;i<attributesRoot.getChildCount();i++) {
            list.add(attributesRoot.getChildAt(i));
        }

        Iterator it = list.listIterator();
        while(it.hasNext()) {
            node = (QAttributeNode) it.next();
            System.out.println("List of attributes in object  " + ((TAttribute) node.getUserObject()).getName() );
            if (((TAttribute)node.getUserObject()).equals(attribute))
                return node;

        }
        return null;
    }

    /**
     * The node is built before the null check, so a null attribute still replaces the
     * attributeNode field but adds nothing to the tree.
     */
    public QAttributeNode addAttribute(QAttribute att)
    {
        attributeNode = new QAttributeNode(att, object,model,container);
        if (att==null)
            return null;
        attributesRoot.add(attributeNode);
        return attributeNode;
    }

    public void addLinkMaybe(TMaybe maybe)
    {
        QLinkedMaybeNode maybeNode = new QLinkedMaybeNode(maybe, model);
        maybesRoot.add(maybeNode);
    }

    /**
     * The new node is reachable only through linkedRolesRoot; the caller always receives null.
     */
    public QRoleNode addLinkRole(QRole role, TRelationshipType relType) {
        QLinkedRoleNode nodeRole = new QLinkedRoleNode(role, model);
        linkedRolesRoot.add(nodeRole);
        return null;
    }

    public void addLinkSubtype(QType child) {
        QLinkedIsaTypeNode nodeType = new QLinkedIsaTypeNode(child, model);
        subtypesRoot.add(nodeType);
        nodeType.setContainer(this.container);
    }

    private void addExistingLinkSupertype(QType parent) {
         QLinkedIsaTypeNode nodeType = new QLinkedIsaTypeNode(parent, model);
        supertypesRoot.add(nodeType);
        nodeType.setContainer(this.container);
    }

    /**
     * Inserting at index 0 puts geometry above every branch; the whole model is reloaded to show
     * it.
     */
    public QGeometryNode addGeometry(QAttribute geom)
    {
        geometryNode = new QGeometryNode(geom, object,model,container);
        if (geometryNode==null)
            return null;
        insert(geometryNode,0);
        model.reload();
        return geometryNode;
    }

    public QStatusNode addStatus(QAttribute qAtt)
    {
       statusNode = new QStatusNode(qAtt, object,model,container);
        if (statusNode==null)
            return null;
          // With geometry present the order becomes geometry 0, status 1, representations 2;
          // without it, status takes index 0.
          if(qGeom!=null)
             insert(statusNode,1);
        else
            insert(statusNode,0);
        model.reload();
        return statusNode;
    }

    /**
     * Builds a method node against the type's own reference cast to TObjectType and returns it
     * without adding it to any branch of this node.
     */
    public QMethodNode addMethod(TMethod method)
    {
        methodNode = new QMethodNode(method, (TObjectType) object.getOwnRef(),model,container );
        if (methodNode == null)
        {
            System.out.println("node method is null");
            return null;
        }
        return methodNode;
    }

    /**
     * Unlike attributes, identifier nodes are given the container after being added to their
     * branch.
     */
    public QIdentifierNode addIdentifier(QIdentifier identifier)
    {

        identifierNode = new QIdentifierNode(identifier,object,model);
        if (identifierNode == null)
        {
            System.out.println("node identifier is null");
            return null;
        }

        identifiersRoot.add(identifierNode);
        identifierNode.setContainer(container);
        return identifierNode;
    }


    /**
     * Removal goes through the model so that tree listeners are notified.
     */
    public void delete()
    {
        model.removeNodeFromParent(this);
    }

    public void setContainer(DNDTree container)
    {
        super.setContainer(container);
    }



    /**
     * Attributes whose own reference has a complex owner are skipped, so only top-level attributes
     * are listed; a null list returns before clearing, leaving the old children in place.
     */
    public void reloadAttributes()
    {
        if(object == null)
            return;
        this.attributes = object.getAttributes();
        if(attributes == null)
            return;
        Iterator it = attributes.iterator();
        attributesRoot.removeAllChildren();
        while (it.hasNext())
        {
            QAttribute att = (QAttribute)it.next();
            if(att.getOwnRef().getComplexOwner()==null)
                addAttribute(att);
        }
        // Reloads only this subtree, then selects the attributes branch in the container.
        model.reload(this);
        TreeNode [] tArray = model.getPathToRoot(attributesRoot);
        TreePath path = new TreePath(tArray);
        container.selectNode(attributesRoot);
    }

    /**
     * Same pattern as reloadAttributes but adds every identifier, with no filtering.
     */
    public void reloadIdentifiers()
    {
        if(object == null)
            return;
        this.identifiers = object.getIdentifiers();
        if(identifiers == null)
            return;
        QIdentifier identifier;

        Iterator it = identifiers.iterator();
        identifiersRoot.removeAllChildren();
        while (it.hasNext())
        {
            identifier = (QIdentifier)it.next();
            addIdentifier(identifier);
        }
        model.reload(this);
        TreeNode [] tArray = model.getPathToRoot(identifiersRoot);
        TreePath path = new TreePath(tArray);
        container.selectNode(identifiersRoot);
    }

    /**
     * Representations are wrapped in plain tree nodes with no popup or container, and no branch is
     * selected afterwards.
     */
    public void reloadRepresentations()
    {
        if(object == null)
            return;
        this.representations = object.getRepresentationsAll();
        if(representations == null)
            return;
        Iterator it = representations.iterator();
        representationsRoot.removeAllChildren();
        while (it.hasNext())
        {
            TRepresentation representation  = (TRepresentation)it.next();
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(representation);
            representationsRoot.add(node);
        }
        model.reload(this);
    }

    /**
     * None of these steps reloads the model, so the view shows the rebuilt link branches only
     * after a later reload.
     */
    public void reloadLinkedItems(){
        reloadLinkedRoles();
        reloadLinkedSupertypes();
        reloadLinkedSubtypes();
        reloadLinkedMaybes();
    }

    protected void reloadLinkedRoles() {
        linkedRolesRoot.removeAllChildren();
        QRole role;
        LinkedList linkedRoles = object.getRoles();
        for (int i = 0; i < linkedRoles.size(); i++) {
            role =  (QRole)linkedRoles.get(i);
            // Each role's relationship comes from its own reference cast to TRole.
            TRelationshipType relType = ((TRole) role.getOwnRef()).getRelation();
            addLinkRole(role, relType);
        }
    }

    protected void reloadLinkedSupertypes() {
        supertypesRoot.removeAllChildren();
        QIsa isa;
        LinkedList supertypes = object.getSuperTypes();
        for (int i = 0; i < supertypes.size(); i++) {
            // Supertypes are the parent side of each isa link where this type is the child.
            isa =  (QIsa)supertypes.get(i);
            QType parent = isa.getParent();
            addExistingLinkSupertype(parent);
        }
    }

    protected void reloadLinkedSubtypes() {
        subtypesRoot.removeAllChildren();

        QIsa isa;
        LinkedList subtypes = object.getSubTypes();
        for (int i = 0; i < subtypes.size(); i++) {
            // Subtypes are the child side of each isa link, and each node gets this node's
            // container.
            isa =  (QIsa)subtypes.get(i);
            QType child = isa.getChild();
            addLinkSubtype(child);
        }
    }

    protected void reloadLinkedMaybes() {
        maybesRoot.removeAllChildren();

        TMaybe maybe;
        LinkedList maybes = object.getMaybes();
        for (int i = 0; i < maybes.size(); i++) {
            // Each maybe is shown as its own linked node under the maybes branch.
            maybe =  (TMaybe)maybes.get(i);
            addLinkMaybe(maybe);
        }
    }



    /**
     * Only the single JVM-local flavor declared above is accepted.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavor.equals(dataFlavor);
    }

    /**
     * The payload is this node itself, so the drop target receives the live instance.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(dataFlavor)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Returns the shared static array rather than a new one on each call.
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
}
