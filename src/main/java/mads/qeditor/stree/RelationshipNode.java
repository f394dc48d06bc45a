/*
 * Shows one relationship type from the schema model as a Swing tree node. Under it sit fixed group
 * nodes for attributes, methods, identifiers and roles, plus a Links group holding supertypes,
 * subtypes and maybes. One constructor creates a fresh relationship in a schema; the other wraps a
 * loaded relationship and rebuilds its groups from the model through the reload methods. Adders
 * taking a name create a new model element, retrying clashing names with a counter, then reload
 * the tree model, scroll to the new node and refresh the dialog model and drawing. Adders taking a
 * model element only wrap it and attach it, leaving the reload to the caller. The node also
 * implements Transferable and hands itself over in JVM-local drag and drop.
 */
package mads.qeditor.stree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidException;
import mads.qeditor.exceptions.EInvalidNameException;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.RelationshipSymbol;
import mads.qeditor.svisual.RoleSymbol;
import mads.qeditor.ui.QActionRepository;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
 * Class <code>RelationshipNode</code> is a class that represents one relationship type in a tree
 * structure of a schema view.
 */
public class RelationshipNode extends CustomTreeNode implements Transferable {
    /**
     * relationship properties
     */
    private TRelationshipType relationship;
    /**
     * Filled with attribute nodes by addAttribute(String), but reloadAttributes replaces it with
     * the model's own attribute list. Its entries are therefore nodes or TAttribute objects,
     * depending on which of the two ran last.
     */
    private TList attributes = new TList();
    private TList methods = new TList();
    private TList identifiers = new TList();
    private TList representations = new TList();
    private TList roles = new TList();
    /**
     * Filled once by initPopupMenu, and only after a container is known; until then it has no
     * items.
     */
    private JPopupMenu popupMenu = new JPopupMenu();
    private JPanel panelTree = new JPanel();

    private TSchema schema;
    private String name;

    /**
     * Holds the node built by the last addRole call of either form. Both overloads overwrite it.
     */
    private RoleNode roleNode = null;

    /**
     * Main tree model. Every visible change goes through its reload and getPathToRoot, and addRole
     * and addLinkSupertype cast its root to SchemaNode.
     */
    private CustomTreeModel model = null;
    /**
     * Dialog models may stay null. The name-based adders reload them only when set, and they are
     * handed on to each new child node.
     */
    private CustomTreeModel modelDialogAttributes = null;
    private CustomTreeModel modelDialogMethods = null;
    private CustomTreeModel modelDialogIdentifiers = null;
    private CustomTreeModel modelDialogLinks = null;
    private CustomTreeModel modelDialogRoles = null;

    /**
     * The geometry and status nodes sit directly under this node, ahead of the groups. The paired
     * TAttribute fields track the model attributes behind them, and the remove methods need both
     * the node and the attribute to be non-null.
     */
    private GeometryNode geometryNode;
    private StatusNode statusNode;
    private TAttribute geometry;
    private TAttribute status;
    private IdentifierNode identifierNode;

    /**
     * Suffixes appended to generated names. Each starts at 1, rises on every name clash and rises
     * again after a success, so the next proposal starts past the last used number. For example,
     * the first addAttribute("X") tries "Attribute X1", then "Attribute X2" if that clashes; after
     * success the counter is 3. addRole also advances attributeCounter.
     */
    private int attributeCounter = 1;
    private int methodCounter = 1;
    private int identifierCounter = 1;
    private Draw draw;

    /**
     * Public group roots. Their child index under this node depends on the constructor:
     * representationsRoot is child 0 only for nodes built from a name.
     */
    public DefaultMutableTreeNode attributesRoot = new DefaultMutableTreeNode("Attributes");
    public DefaultMutableTreeNode methodsRoot = new DefaultMutableTreeNode("Methods");
    public DefaultMutableTreeNode representationsRoot = new DefaultMutableTreeNode("Representations");
    public DefaultMutableTreeNode identifiersRoot = new DefaultMutableTreeNode("Identifiers");
    public DefaultMutableTreeNode rolesRoot = new DefaultMutableTreeNode("Roles");
    public DefaultMutableTreeNode linksRoot = new DefaultMutableTreeNode("Links");
    public DefaultMutableTreeNode supertypesRoot = new DefaultMutableTreeNode("Supertypes");
    public DefaultMutableTreeNode subtypesRoot = new DefaultMutableTreeNode("Subtypes");
    public DefaultMutableTreeNode maybesRoot = new DefaultMutableTreeNode("Maybes");

    private AttributeNode attributeNode;
    private MethodNode methodNode;
    private RelationshipSymbol associatedSymbol;

    /**
     * A JVM-local object-reference flavor that names this class, so a transfer passes the node
     * object itself, not a serialized copy.
     */
    static DataFlavor dataFlavor;
    static DataFlavor flavors[];

    static {
        // If the class can't be resolved, dataFlavor becomes null and the flavors array holds a
        // single null entry.
        try {
            dataFlavor = new DataFlavor
                    ("application/x-java-jvm-local-objectref; class=mads.qeditor.stree.RelationshipNode");
        } catch (ClassNotFoundException e) {
            System.out.println("flavour error " + e.getMessage());
            dataFlavor = null;
        }

        flavors = new DataFlavor[1];
        flavors[0] = dataFlavor;
    }

    /**
     * Class constructor. Used to create an usable structure of <code>DefaultMutableTreeNode</code>
     * when the user wants to add a new element in the tree.
     */
    public RelationshipNode(String name, TSchema schema, CustomTreeModel model) {
        // The later setUserObject call replaces the user object with the new relationship, so the
        // model element, not the name, becomes what the tree shows.
        super(name);
        this.schema = schema;
        this.model = model;
        if (schema == null) {
            System.out.println("Schema invalid");
        }

        // The new relationship always gets the fixed name "Association" in the given schema; the
        // name argument only reaches the superclass.
        this.relationship = new TRelationshipType("Association", this.schema);
        setUserObject(relationship);

        // Group order for new nodes: representations, attributes, methods, identifiers, roles,
        // links.
        add(representationsRoot); //children[0]
        add(attributesRoot);  //children[1]
        add(methodsRoot);     //children[2]
        add(identifiersRoot); //children[3]
        add(rolesRoot);       //children[4]

        add(linksRoot);       //children[5]
        // Supertype, subtype and maybe links are grouped under the single Links node.
        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
        linksRoot.add(maybesRoot);

        // Nothing here assigns a container, so the popup menu stays empty until setContainer
        // supplies one.
        initPopupMenu();
    }

    /**
     * Class constructor. Used to create an usable structure of <code>DefaultMutableTreeNode</code>
     * when the user opens the schema from a file.
     */
    public RelationshipNode(TRelationshipType relationship, CustomTreeModel model, CustomTree container) {
        this.relationship = relationship;
        // setUserObject is called again below. The overriding version forwards to the symbol, but
        // associatedSymbol is still null while constructing, so only the tree node is affected.
        super.setUserObject(relationship);
        this.model = model;
        this.name = this.relationship.getName();
        this.schema = this.relationship.getOwner();
        // The container is stored before initPopupMenu, so nodes built here get their menu at
        // once.
        this.container = container;

        if (schema == null) {
            System.out.println("Schema invalid");
        }

        setUserObject(relationship);

        add(attributesRoot);  //children[0]
        add(methodsRoot);     //children[1]
        add(identifiersRoot); //children[2]
        add(rolesRoot);       //children[3]

        add(linksRoot);       //children[4]
        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
        linksRoot.add(maybesRoot);

        initPopupMenu();

        //now add geometry and status properties if exist
        try {
            // If the model reports an ambiguous geometry, AmbiguousDefException skips the geometry
            // node and construction goes on.
            this.geometry = this.relationship.getGeometry();
            if (geometry != null) {
                //we set the geometry attribute
                addGeometry(geometry);
            }
        } catch (AmbiguousDefException ade) {
            System.out.println("Ambiguous geometry for this relationship");
        }

        try {
            // Status is read after geometry so that addStatus sees the geometry field and puts the
            // status node at index 1, behind the geometry node.
            this.status = this.relationship.getLifeCycle();
            if (status != null) {
                //we set the lifecycle attribute
                addStatus(status);
            }
        } catch (AmbiguousDefException ade) {
            System.out.println("Ambiguous lifecycle for this relationship");
        }

        // These rebuild the groups from the model. Representations and links are not loaded here.
        reloadAttributes();
        // Each reload clears its group and refills it from the model. reloadRoles and
        // reloadIdentifiers call container.selectNode without a check, so this constructor expects
        // a non-null container.
        reloadMethods();
        reloadRoles();
        reloadIdentifiers();
    }

    /**
     * Builds the menu at most once. It returns early while there is no container, and again once
     * items exist, so the constructor and setContainer can both call it without duplicating
     * entries.
     */
    private void initPopupMenu() {
        // Without a container there is no editor yet; setContainer builds the menu then, once.
        if (container == null || popupMenu.getComponentCount() > 0) return;
        JMenuItem openProperties = new JMenuItem("Open Properties");
        openProperties.setEnabled(false);

        JMenuItem copy = new JMenuItem("Copy -> Query Schema");
        // setAction configures the item from the action, so the action supplies the item's label.
        // It copies this relationship into the query schema of the container's editor.
        copy.setAction(new QActionRepository.CopyToQSchema(relationship, container.getEditor()));

        popupMenu.add(copy);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setTreePanel(JPanel treePanel) {
        this.panelTree = treePanel;
    }

    /** addChild a new attribute node to this relationship node */
    public AttributeNode addAttribute(String name) {
        // Tries names until the AttributeNode constructor accepts one. A clash raises
        // EInvalidNameException and bumps the counter; the loop ends on success or when the
        // counter reaches 10000.
        while (attributeCounter < 10000) {
            try {
                attributeNode = new AttributeNode(
                        "Attribute " + name + attributeCounter,
                        (TRelationshipType) getUserObject(),
                        model, null);
                break;
            } catch (EInvalidNameException e) {
                attributeCounter++;
            }
        }
        if (attributeNode == null)
            return null;
        // The container and dialog model are wired in before the node enters the tree, so the node
        // can update both views.
        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);

        // Both the tracking list and the counter are updated only after a successful creation.
        attributes.add(attributeNode);
        attributeCounter++;

        attributesRoot.add(attributeNode);
        // Reloads the whole model before computing the path, so the path includes the newly
        // inserted node.
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(attributeNode);
        TreePath path = new TreePath(nodes);

        if (container != null)
            container.scrollPathToVisible(path);

        if (modelDialogAttributes != null)
            modelDialogAttributes.reload();

        // Repaints the associated drawing so it shows the added attribute; the drawing is fetched
        // from the container each time.
        draw = container.getAssociatedDrawing();
        if (draw != null) {
            draw.repaint();
        }

        return attributeNode;
    }

    /** addChild a new attribute node to this relationship node */
    public AttributeNode addAttribute(TAttribute attribute) {
        // Wraps an existing model attribute without reloading the model or scrolling.
        // reloadAttributes calls this in a loop and reloads once at the end.
        attributeNode = new AttributeNode(attribute, (TRelationshipType) getUserObject(), model, container);
        if (attributeNode == null)
            return null;

        attributesRoot.add(attributeNode);
        return attributeNode;
    }

    /** addChild a new method node to this relationship node */
    public MethodNode addMethod(String name) {
        // Same naming scheme as addAttribute, with the prefix "Method " and its own counter,
        // methodCounter.
        while (methodCounter < 10000) {
            try {
                methodNode = new MethodNode(
                        "Method " + name + methodCounter,
                        (TRelationshipType) getUserObject(), model);
                break;
            } catch (EInvalidNameException e) {
                methodCounter++;
            }
        }
        if (methodNode == null)
            return null;
        methodNode.setContainer(container);
        methodNode.setDialogModelMethods(modelDialogMethods);

        methods.add(methodNode);
        methodCounter++;

        methodsRoot.add(methodNode);
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(methodNode);
        TreePath path = new TreePath(nodes);

        if (container != null)
            container.scrollPathToVisible(path);

        if (modelDialogMethods != null)
            modelDialogMethods.reload();

        draw = container.getAssociatedDrawing();
        if (draw != null) {
            draw.repaint();
        }

        return methodNode;
    }

    /** addChild a new method node to this relationship node */
    public MethodNode addMethod(TMethod method) {
        // Wraps an existing method. As with attributes, the caller reloads the model.
        methodNode = new MethodNode(method, (TRelationshipType) getUserObject(), model, container);
        if (methodNode == null) {
            System.out.println("node method is null");
            return null;
        }

        methodsRoot.add(methodNode);
        return methodNode;
    }

    /** addChild a new identifier node to this relationship node */
    public IdentifierNode addIdentifier(String name) {
        // The proposed name comes from the current identifier count. With two identifiers the
        // first try is "ID 3"; on a clash i rises and "ID 4" is tried. At most 10000 names are
        // tried.
        int i = ((TRelationshipType) getUserObject()).getIdentifiers().size();
        String identifierName = "ID " + (i + 1);
        // Cleared first so that, if every try fails, the null check below returns null instead of
        // an earlier node.
        identifierNode = null;
        for (int tries = 0; identifierNode == null && tries < 10000; tries++) {
            try {
                identifierNode = new IdentifierNode(identifierName, (TRelationshipType) getUserObject(), model);
            }
            catch (EInvalidNameException e) {
                identifierCounter++;
                i++;
                identifierName = "ID " + (i + 1);
            }
        }

        if (identifierNode == null)
            return null;

        identifierNode.setContainer(container);
        identifierNode.setDialogModelIdentifiers(modelDialogIdentifiers);

        identifiers.add(identifierNode);
        identifierCounter++;

        identifiersRoot.add(identifierNode);
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(identifierNode);
        TreePath path = new TreePath(nodes);

        if (container != null)
            container.scrollPathToVisible(path);

        if (modelDialogIdentifiers != null)
            modelDialogIdentifiers.reload();

        draw = container.getAssociatedDrawing();
        if (draw != null) {
            draw.repaint();
        }

        return identifierNode;
    }

    /** addChild a new identifier node to this relationship node */
    public IdentifierNode addIdentifier(TIdentifier identifier) {
        // Wraps an existing identifier; reloadIdentifiers does the model reload.
        identifierNode = new IdentifierNode(identifier, (TRelationshipType) getUserObject(), model);
        if (identifierNode == null) {
            System.out.println("node identifier is null");
            return null;
        }

        identifiersRoot.add(identifierNode);
        return identifierNode;
    }

    /** addChild a new role to this relationship node */
    public RoleNode addRole(String name, TObjectType obj) {
        // Tries the given name first. On EInvalidException it falls back to "Role" plus a counter
        // shared with attributes. For example, with the counter at 1, a clash on "R" moves it to 2
        // and tries "Role2", which also shifts later attribute numbering.
        while (attributeCounter < 10000) {
            try {
                roleNode = new RoleNode(name,
                        (TRelationshipType) relationship,
                        obj,
                        model);
                break;
            } catch (EInvalidException e) {
                attributeCounter++;
                name = "Role" + attributeCounter;
            }
        }

        // Finds the tree node of the role's object type and gives it a matching link role, so both
        // ends of the role show in the tree. The linked node recorded on the role node is null
        // when no object node is found.
        ObjectNode on = ((SchemaNode) model.getRoot()).getObjectNode(obj);
        if (on != null) {
            on.addLinkRole((TRole) roleNode.getUserObject(), (TRelationshipType) relationship);
        }
        roleNode.setLinkedObjectNode(on);

        if (roleNode == null)
            return null;
        roleNode.setContainer(container);
        roleNode.setDialogModelRoles(modelDialogRoles);

        // Unlike the attribute, method and identifier adders, this one doesn't repaint the
        // drawing.
        rolesRoot.add(roleNode);
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(roleNode);
        TreePath path = new TreePath(nodes);

        if (container != null)
            container.scrollPathToVisible(path);

        if (modelDialogRoles != null)
            modelDialogRoles.reload();

        return roleNode;
    }

    /** addChild a new role to this relationship node */
    public RoleNode addRole(TRole role) {
        // Wraps an existing role. If the role node can't be built, it prints a message and returns
        // null without touching the tree.
        try {
            roleNode = new RoleNode(role, model);
            roleNode.setContainer(container);
        } catch (EInvalidException e) {
            System.out.println("cannot create a role node");
            return null;
        }

        if (roleNode == null)
            return null;

        // The node is attached before the drawing lookup. The null returns below still leave it in
        // the tree; they only skip linking it to a symbol.
        rolesRoot.add(roleNode);
        SchemaNode sn = (SchemaNode) model.getRoot();
        CustomTree ct = sn.getContainer();

        Draw d = ct.getAssociatedDrawing();

        if (d == null)
            return null;

        // Links the role node and the role symbol both ways, so changes can be found from either
        // side.
        RoleSymbol rs = d.getRoleSymbol(role);
        if (rs == null)
            return null;

        roleNode.setAssociatedSymbol(rs);
        rs.setAssociatedRoleNode(roleNode);

        return roleNode;
    }

    /** sets the container (tree panel) that has this menu node **/
    public void setContainer(CustomTree container) {
        // After the superclass stores the container, this builds the popup menu if it wasn't built
        // yet.
        super.setContainer(container);
        initPopupMenu();
    }

    /** sets the dialog model attributes **/
    public void setDialogModelAttributes(CustomTreeModel modelDialogAttributes) {
        this.modelDialogAttributes = modelDialogAttributes;
    }

    /** sets the dialog model methods **/
    public void setDialogModelMethods(CustomTreeModel modelDialogMethods) {
        this.modelDialogMethods = modelDialogMethods;
    }

    /** sets the dialog model identifiers **/
    public void setDialogModelIdentifiers(CustomTreeModel modelDialogIdentifiers) {
        this.modelDialogIdentifiers = modelDialogIdentifiers;
    }

    /** sets the dialog model links **/
    public void setDialogModelLinks(CustomTreeModel modelDialogLinks) {
        this.modelDialogLinks = modelDialogLinks;
    }

    /** sets the dialog model roles **/
    public void setDialogModelRoles(CustomTreeModel modelDialogRoles) {
        this.modelDialogRoles = modelDialogRoles;
    }

    /** addChild a new geometry node property to this relationship node */
    public GeometryNode addGeometry() {
        try {
            // The constructor creates the geometry attribute on this relationship and throws
            // EInvalidNameException if it can't, in which case null is returned.
            geometryNode = new GeometryNode((TRelationshipType) getUserObject(), model);

            if (geometryNode == null)
                return null;

            this.geometry = (TAttribute) geometryNode.getUserObject();
            // Index 0 keeps geometry as the first child, ahead of status and the groups.
            insert(geometryNode, 0);
            geometryNode.setContainer(container);
            model.reload();
            TreeNode[] nodes = model.getPathToRoot(geometryNode);
            TreePath path = new TreePath(nodes);
            if (container != null)
                container.scrollPathToVisible(path);
        } catch (EInvalidNameException e) {
            return null;
        }

        return geometryNode;
    }

    /** addChild a new geometry node property to this relationship node */
    public GeometryNode addGeometry(TAttribute geometry) {
        // Wraps an existing geometry attribute at index 0 without reloading the model.
        geometryNode = new GeometryNode(geometry, (TRelationshipType) getUserObject(), model, container);

        if (geometryNode == null)
            return null;

        insert(geometryNode, 0);
        return geometryNode;
    }

    /** removeChild a geometry property node from this relationship node */
    public void removeGeometry() {
        // Deletes the model attribute first. If the delete is refused, an error dialog appears,
        // yet the node is still removed and the field cleared. The reload and expand run even when
        // nothing was removed.
        if (this.geometry != null && geometryNode != null) {
            try {
                geometry.delete();
            } catch (InvalidDeleteException ide) {
                JOptionPane.showMessageDialog(null, ide.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
            }
            remove(geometryNode);
            this.geometry = null;
        }
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    /** addChild a new status node property to this relationship node */
    public StatusNode addStatus() {
        try {
            statusNode = new StatusNode((TRelationshipType) getUserObject(), model);

            if (statusNode == null)
                return null;

            this.status = (TAttribute) statusNode.getUserObject();
            // Status goes right after geometry when a geometry attribute exists, else first. For
            // example, with geometry present the children become geometry, status, then the
            // groups.
            if (geometry != null) {
                insert(statusNode, 1);
            } else {
                insert(statusNode, 0);
            }

            statusNode.setContainer(container);
            model.reload();
            TreeNode[] nodes = model.getPathToRoot(statusNode);
            TreePath path = new TreePath(nodes);
            if (container != null)
                container.scrollPathToVisible(path);
        } catch (EInvalidNameException e) {
            return null;
        }

        return statusNode;
    }

    /** addChild a new status node property to this relationship node */
    public StatusNode addStatus(TAttribute status) {
        // Same placement rule as addStatus(), for an existing status attribute, without reloading
        // the model.
        statusNode = new StatusNode(status, (TRelationshipType) getUserObject(), model, container);

        if (statusNode == null)
            return null;

        if (geometry != null) {
            insert(statusNode, 1);
        } else {
            insert(statusNode, 0);
        }
        return statusNode;
    }

    /** removeChild a status property node from this relationship node */
    public void removeStatus() {
        // Mirrors removeGeometry: a refused delete shows a dialog, but the node is still removed
        // and the field cleared.
        if (this.status != null && statusNode != null) {
            try {
                status.delete();
            } catch (InvalidDeleteException ide) {
                JOptionPane.showMessageDialog(null, ide.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
            }
            remove(statusNode);
            this.status = null;
        }
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    /** expands this node on the trees pane*/
    public void refreshExpandMe() {
        // A full reload collapses expanded paths, so this node is expanded again afterwards.
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    /** returns the associated relationship symbol of this relationship node */
    public RelationshipSymbol getAssociatedSymbol() {
        return associatedSymbol;
    }

    /** sets the associated relationship symbol of this relationship node */
    public void setAssociatedSymbol(RelationshipSymbol associatedSymbol) {
        this.associatedSymbol = associatedSymbol;
    }

    /** update the changes in the properties of the relationship itself and in its symbol*/
    public void setUserObject(Object e) {
        // Keeps the drawing symbol in step with the tree. Once a symbol is attached, any object
        // that isn't a TRelationshipType throws ClassCastException.
        super.setUserObject(e);
        if (associatedSymbol != null) {
            associatedSymbol.setUserObject((TRelationshipType) e);
        }
    }

    /** finds the node attribute matching the received <code>TAttribute</code> in the tree and returns it */
    public AttributeNode getAttributeNode(TAttribute attribute) {
        // Copies the attribute group's children into a list and searches it in order with equals
        // on each user object. It returns the first match, or null. Every child must be an
        // AttributeNode, since each is cast.
        TList list = new TList();

        for (int i = 0; i < attributesRoot.getChildCount(); i++) {
            list.add(attributesRoot.getChildAt(i));
        }
        AttributeNode an;
        Iterator ite = list.listIterator();

        while (ite.hasNext()) {
            an = (AttributeNode) ite.next();
            if (((TAttribute) an.getUserObject()).equals(attribute)) {
                return an;
            }
        }
        return null;
    }

    /** adds a link representing the given Maybe to the tree*/
    public void addLinkMaybe(TMaybe in) {
        // Attaches the maybe link without setting a container or reloading the model.
        LinkedMaybeNode lmn = new LinkedMaybeNode(in, model);
        maybesRoot.add(lmn);
    }

    /** removes the link representing the given Maybe from the tree */
    public void removeLinkMaybe(TMaybe em) {
        // Matches by reference identity (==), not equals, and reloads this subtree after each
        // removal.
        for (int i = 0; i < maybesRoot.getChildCount(); i++) {
            CustomTreeNode ltn = (CustomTreeNode) maybesRoot.getChildAt(i);
            if (ltn.getUserObject() == em) {
                maybesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /**
     * Class <code>PopupKeyListener</code> handles the events created by pressing an special key when a
     * tree's node is selected.
     */
    private final class PopupKeyListener implements ActionListener {
        String action_;

        PopupKeyListener(String action) {
            this.action_ = action;
        }

        /**
         * Reacts only when the listener was built with the command "popup"; any other command does
         * nothing.
         */
        public void actionPerformed(ActionEvent e) {
            if (action_.equals("popup")) {
                System.out.println("I am here ");
                getPopupMenu();
            }
        }
    }

    /**
     * addChild a supertype link to the node and a matching subtype link to the node of that
     * supertype
     */
    public void addLinkSupertype(TType in) {
        // The supertype link is added here, and the parent relationship's own tree node gets the
        // matching subtype link, so both sides agree. The argument is cast to TRelationshipType,
        // so it must be a relationship type.
        LinkedIsaTypeNode lln = new LinkedIsaTypeNode(in, model);
        supertypesRoot.add(lln);

        lln.setContainer(container);

        //getting schema node
        SchemaNode sn = (SchemaNode) model.getRoot();

        RelationshipNode rn = (RelationshipNode) sn.getRelationshipNode((TRelationshipType) in);
        if (rn != null) {
            rn.addLinkSubtype((TRelationshipType) relationship);
        }

        model.reload();
        TreeNode[] nodes = model.getPathToRoot(lln);
        TreePath path = new TreePath(nodes);

        if (container != null)
            container.scrollPathToVisible(path);
    }

    /**
     * Rebuilds the attribute group from the model. Attributes belonging to a complex attribute are
     * left out, because they are shown under their owner. One subtree reload follows, and the
     * group is selected when a container exists.
     */
    public void reloadAttributes() {
        if (relationship == null)
            return;

        attributes = relationship.getAttributes();
        if (attributes == null)
            return;

        Iterator ite = attributes.iterator();
        attributesRoot.removeAllChildren();
        while (ite.hasNext()) {
            TAttribute em = (TAttribute) ite.next();
            // cannot be complex attributes here
            if (em.getComplexOwner() == null) {
                addAttribute(em);
            }
        }
        model.reload(this);
        if (container != null) {
            TreeNode[] nodes = model.getPathToRoot(attributesRoot);
            TreePath path = new TreePath(nodes);
            container.selectNode(attributesRoot);
        }

    }

    /**
     * Adds one node per method definition, each wrapping the TMethod itself. A method with two
     * definitions therefore gets two nodes over the same object.
     */
    public void reloadMethods() {
        if (relationship == null)
            return;

        methods = relationship.getMethods();
        if (methods == null)
            return;

        Iterator ite = methods.iterator();
        methodsRoot.removeAllChildren();
        while (ite.hasNext()) {
            TMethod em = (TMethod) ite.next();
            // one node per definition of the method
            Iterator itD = em.getDefinitions().iterator();
            while (itD.hasNext()) {
                TMethodDefinition md = (TMethodDefinition) itD.next();
                addMethod(em);
            }
        }
        model.reload(this);
        if (container != null) {
            TreeNode[] nodes = model.getPathToRoot(methodsRoot);
            TreePath path = new TreePath(nodes);
            container.selectNode(methodsRoot);
        }
    }

    /** delete the given supertype link from the tree*/
    public void removeLinkSupertype(TType em) {
        // Matches by reference identity, as removeLinkMaybe does.
        for (int i = 0; i < supertypesRoot.getChildCount(); i++) {
            CustomTreeNode ltn = (CustomTreeNode) supertypesRoot.getChildAt(i);
            if (ltn.getUserObject() == em) {
                supertypesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /** addChild a subtype to the tree from the entity/relationship type of the node*/
    public void addLinkSubtype(TType in) {
        // Adds only this side's subtype link: no reciprocal link, no container beyond this one, no
        // model reload.
        LinkedIsaTypeNode lln = new LinkedIsaTypeNode(in, model);
        subtypesRoot.add(lln);

        lln.setContainer(container);
    }

    /** removes the given subtype link from the tree */
    public void removeLinkSubtype(TType em) {
        for (int i = 0; i < subtypesRoot.getChildCount(); i++) {
            CustomTreeNode ltn = (CustomTreeNode) subtypesRoot.getChildAt(i);
            if (ltn.getUserObject() == em) {
                subtypesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /** reloads the roles of the relationship type of the node into the tree */
    public void reloadRoles() {
        // No null guard here. Each role goes through addRole(TRole), which also links it to its
        // drawing symbol when a drawing exists.
        roles = relationship.getRoles();

        Iterator ite = roles.listIterator();
        rolesRoot.removeAllChildren();

        while (ite.hasNext()) {
            TRole rl = (TRole) ite.next();
            addRole(rl);
        }
        model.reload(this);
        TreeNode[] nodes = model.getPathToRoot(rolesRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(rolesRoot);
    }

    /**
     * reloads the "Links" tree node data link nodes inside it (links to supertypes, subtypes and
     * maybes are reloaded) from the schema data structure
     */
    public void reloadLinkedItems() {
        // Each step clears and refills one Links subgroup from the model. None of them reloads the
        // tree model, so the caller must.
        reloadLinkedSupertypes();
        reloadLinkedSubtypes();
        reloadLinkedMaybes();
    }

    /**
     * reloads the "Maybes" tree node data: they are iterated on and added to the tree inside this
     * data structure
     */
    protected void reloadLinkedMaybes() {
        maybesRoot.removeAllChildren();
        // Every entry is a TMaybe attached to this relationship.
        LinkedList maybes = ((TType) relationship).getMaybes();
        for (int i = 0; i < maybes.size(); i++) {
            TMaybe em = (TMaybe) maybes.get(i);
            addLinkMaybe(em);
        }
    }

    /**
     * reloads the "Supertypes" tree node data: they are iterated on and added to the tree inside this
     * data structure
     */
    protected void reloadLinkedSupertypes() {
        supertypesRoot.removeAllChildren();
        // Each entry is a TIsa; its parent is the supertype to show.
        LinkedList supertypes = ((TType) relationship).getSuperTypes();
        for (int i = 0; i < supertypes.size(); i++) {
            TType el = ((TIsa) supertypes.get(i)).getParent();
            addExistingLinkSupertype(el);
        }
    }

    /**
     * reloads the "Subtypes" tree node data: they are iterated on and added to the tree inside this
     * data structure
     */
    protected void reloadLinkedSubtypes() {
        subtypesRoot.removeAllChildren();
        LinkedList subtypes = ((TType) relationship).getSubTypes();
        for (int i = 0; i < subtypes.size(); i++) {
            // Each entry is a TIsa; its child is the subtype to show.
            TType el = ((TIsa) subtypes.get(i)).getChild();
            addLinkSubtype(el);
        }
    }

    /**
     * addChild a supertype to the tree from the type of the node (data model level)
     */
    private void addExistingLinkSupertype(TType in) {
        // Unlike addLinkSupertype, this doesn't touch the parent's node. The parent builds its
        // subtype group from the model in its own reloadLinkedSubtypes, so this avoids giving it a
        // second entry.
        LinkedIsaTypeNode lln = new LinkedIsaTypeNode(in, model);
        supertypesRoot.add(lln);

        lln.setContainer(container);
    }

    /**
     * Same rebuild pattern as reloadAttributes. Here the group is selected without a container
     * check, so a container is required.
     */
    public void reloadIdentifiers() {
        if (relationship == null)
            return;

        identifiers = relationship.getIdentifiers();
        if (identifiers == null)
            return;

        Iterator ite = identifiers.iterator();
        identifiersRoot.removeAllChildren();
        while (ite.hasNext()) {
            TIdentifier em = (TIdentifier) ite.next();
            addIdentifier(em);
        }
        model.reload(this);
        TreeNode[] nodes = model.getPathToRoot(identifiersRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(identifiersRoot);
    }

    /**
     * Representations become plain DefaultMutableTreeNodes with no container, popup or dialog
     * wiring.
     */
    public void reloadRepresentations() {
        if (relationship == null)
            return;

        representations = relationship.getRepresentations();
        if (representations == null)
            return;

        Iterator ite = representations.iterator();
        representationsRoot.removeAllChildren();
        while (ite.hasNext()) {
            TRepresentation r = (TRepresentation) ite.next();
            DefaultMutableTreeNode nr = new DefaultMutableTreeNode(r);
            representationsRoot.add(nr);
        }
        model.reload(this);
    }

    /** drag and drop methods */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // A null dataFlavor makes this false for every flavor.
        return flavor.equals(dataFlavor);
    }

    /**
     * Returns this very node, matching the JVM-local reference flavor. Any other flavor raises
     * UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(dataFlavor)) {
            return this;
        } else
            throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Returns the shared static array itself.
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
}
