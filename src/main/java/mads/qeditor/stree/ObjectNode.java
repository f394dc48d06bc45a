/*
 * Represents one object type of a schema as a Swing tree node and keeps the tree, the optional
 * dialog trees and the associated drawing in step with the underlying TObjectType. Both
 * constructors add fixed branch nodes (Representations, Attributes, Methods, Identifiers, Links
 * with its four sub-branches). Geometry and status nodes are inserted at the top, ahead of those
 * branches. The second constructor also fills the branches from the existing object, while the
 * reload methods rebuild a branch from the object on demand. The popup menu and the add methods
 * that take a name read the container, so setContainer must come before them. The node is also its
 * own Transferable for drag and drop within one JVM.
 */
package mads.qeditor.stree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.ObjectSymbol;
import mads.qeditor.ui.QActionRepository;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class ObjectNode extends CustomTreeNode implements Transferable {

    /**
     * The wrapped object type; both constructors also make it the tree user object, and
     * setUserObject forwards this field to the associated symbol.
     */
    private TObjectType object;
    /**
     * Starts empty; the second constructor and reloadAttributes replace it with the object's own
     * attribute list, and addAttribute(String) appends each new node to whichever list is held.
     */
    private TList attributes = new TList();
    private TList methods = new TList();
    private TList identifiers = new TList();
    private TList representations = new TList();

    private JPopupMenu popupMenu = new JPopupMenu();
    private JPopupMenu popupMenuAttributes = new JPopupMenu();
    private JPopupMenu popupMenuMethods = new JPopupMenu();
    private JPopupMenu popupMenuIdentifiers = new JPopupMenu();

    private TSchema schema;
    private String name;
    /**
     * Numeric suffixes for generated attribute and method names: each starts at 1, rises once per
     * rejected name and once more after a success, so the next call begins past the last name
     * used.
     */
    private int attributeIndex = 1;
    private int methodIndex = 1;
    private int identifierIndex = 1;
    /**
     * Main tree model, reloaded after structural changes and asked for the paths used to scroll or
     * expand.
     */
    private CustomTreeModel model = null;
    /**
     * Optional second tree models set through the setDialogModel methods; each add method that
     * takes a name reloads the matching one only when it is non-null.
     */
    private CustomTreeModel modelDialogAttributes = null;
    private CustomTreeModel modelDialogMethods = null;
    private CustomTreeModel modelDialogIdentifiers = null;
    private CustomTreeModel modelDialogLinks = null;
    private ObjectSymbol associatedSymbol;
    
    /**
     * Fixed branch nodes; the add calls in the constructors decide their display order under this
     * node.
     */
    public CustomTreeNode attributesRoot = new CustomTreeNode("Attributes");
    public CustomTreeNode methodsRoot = new CustomTreeNode("Methods");
    public CustomTreeNode identifiersRoot = new CustomTreeNode("Identifiers");
    public CustomTreeNode representationsRoot = new CustomTreeNode("Representations");
    public CustomTreeNode linksRoot = new CustomTreeNode("Links");
    public CustomTreeNode linkedRolesRoot = new CustomTreeNode("Linked Roles");
    public CustomTreeNode supertypesRoot =  new CustomTreeNode("Supertypes");
    public CustomTreeNode subtypesRoot =  new CustomTreeNode("Subtypes");
    public CustomTreeNode maybesRoot =  new CustomTreeNode("Maybes");

    /**
     * Inserted directly under this node at index 0 (geometry) and 0 or 1 (status), above the fixed
     * branches.
     */
    private GeometryNode geometryNode;
    private StatusNode statusNode;

    private TAttribute geometry;
    private TAttribute status;

    private Draw draw;

    private AttributeNode attributeNode;
    private MethodNode methodNode;
    private IdentifierNode identifierNode;

    /**
     * Flavor for JVM-local transfer of this class; if the class lookup fails it stays null and
     * flavors holds a single null entry.
     */
    static DataFlavor dataFlavor;
    static DataFlavor [] flavors;

    static {
        try {
            String mimeType = DataFlavor.javaJVMLocalObjectMimeType + "; class=mads.qeditor.stree.ObjectNode";
            dataFlavor = new DataFlavor(mimeType);
        }
        catch (ClassNotFoundException e) {
            System.out.println("flavour error " + e.getMessage());
            dataFlavor = null;
        }
        flavors = new DataFlavor[] { dataFlavor };
    }

/***************************
 * Constructors
 **************************/
    //@brief: this constructor creates a new object type in the given schema
    public ObjectNode(String objectName, TSchema schema, CustomTreeModel model) throws EInvalidNameException {
        super(objectName);
        this.schema = schema;
        this.model = model;

       if (schema == null) System.out.println("Schema invalid");

        // create TStructure Object

        try {
        object = new TObjectType(objectName, schema);
    } catch (InvalidNameException e) {
      throw new EInvalidNameException();
    }
    // Calls the superclass directly, bypassing this class's override that also updates the
    // associated symbol.
    super.setUserObject(object);
        // add sub-nodes: attributes, methods etc
        add(representationsRoot);
        add(attributesRoot);
        add(methodsRoot);
        add(identifiersRoot);
        add(linksRoot);


        linksRoot.add(linkedRolesRoot);
        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
        linksRoot.add(maybesRoot);

        // initPopupMenu reads container, which this constructor never sets: the menu is built
        // when setContainer gives one.
        initPopupMenu(); // init popup menu

    }

/**
     * ObjectNode
     * @param object TObjectType
     * @param model CustomTreeModel
     * @param container CustomTree
     */
    //@brief: this constructor is used when the ObjectNode is created from the TStructure/Schema in a CustomTree
    public ObjectNode(TObjectType object, CustomTreeModel model, CustomTree container) throws EInvalidNameException {
        this.object = object;
        super.setUserObject(object);
        this.model = model;
        name = object.getName();
        this.schema = object.getOwner();
        // setContainer already builds the popup menu, so the initPopupMenu call below returns at
        // once because the menu is no longer empty.
        setContainer(container);

        if (schema == null) System.out.println("Schema invalid");

        // add sub-nodes: attributes, methods etc
        add(representationsRoot);
        add(attributesRoot);
        add(methodsRoot);
        add(identifiersRoot);
        add(linksRoot);


        linksRoot.add(linkedRolesRoot);
        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
        linksRoot.add(maybesRoot);

        initPopupMenu(); // init popup menu

        //geometry:
        try {
            // An AmbiguousDefException from either lookup only skips that node; construction goes
            // on.
            geometry = object.getGeometry();
            if (geometry != null) addGeometry(geometry);
        } catch(AmbiguousDefException e) {
            System.out.println("Ambiguous geometry for this object");
        }

        //status
        try {
        status = object.getLifeCycle();
        if (status != null) addStatus(status);
        } catch (AmbiguousDefException e ) {
            System.out.println("Ambiguous lifecycle for this object");
        }

        // attributes
        attributes = object.getAttributes();
        for (Iterator attIt = attributes.listIterator(); attIt.hasNext();) {
            TAttribute a = (TAttribute)attIt.next();
            addAttribute(a);
        }

        // methods
        methods = object.getMethods();
        for (Iterator methIt = methods.listIterator(); methIt.hasNext();) {
            TMethod m = (TMethod)methIt.next();
            addMethod(m);
        }

        // identifiers and representations
        for (Iterator idIt = object.getIdentifiers().listIterator(); idIt.hasNext();)
            addIdentifier((TIdentifier)idIt.next());
        // Representations get plain DefaultMutableTreeNode children holding the TRepresentation,
        // not a custom node type.
        for (Iterator repIt = object.getRepresentationsAll().listIterator(); repIt.hasNext();)
            representationsRoot.add(new DefaultMutableTreeNode(repIt.next()));

    }
/***************************
* END Constructors
***************************/


    /**
     *
     * initPopupMenu
     */
    private void initPopupMenu() {
        JMenuItem item;
        // Without a container there is no editor yet; setContainer builds the menu then, once.
        if (container == null || popupMenu.getComponentCount() > 0) return;

        item = new JMenuItem("Open Properties");
        item.setEnabled(false);

        item = new JMenuItem("Copy -> Query Schema");
        QActionRepository.CopyToQSchema copyAttribute = new QActionRepository.CopyToQSchema((TObjectType)this.object, container.getEditor());
        item.setAction(copyAttribute);
        popupMenu.add(item);


    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }



/** @return JPopupMenu */
    public JPopupMenu getPopupMenuAttributes() {
        return popupMenuAttributes;
    }

    /** @return JPopupMenu */
    public JPopupMenu getPopupMenuMethods() {
        return popupMenuMethods;
    }

    public JPopupMenu getPopupMenuIdentifiers() {
        return popupMenuIdentifiers;
    }

    /**
     * Generates a free name by retrying: with attributeName "X" it tries "Attribute X1", and on
     * rejection "Attribute X2", and so on below 10000. The node is then wired to the container and
     * dialog model, added to the list and branch, shown by reloading and scrolling, and the
     * drawing is repainted.
     */
    public AttributeNode addAttribute(String attributeName) {
        while (attributeIndex < 10000) {
            try {
                AttributeNode node;
                // The container is passed as null here and set on the node right after the loop.
                node = new AttributeNode("Attribute "+attributeName+attributeIndex, (TObjectType)getUserObject(), model, null);
                attributeNode = node;
                break;
                
            }
            catch (EInvalidNameException e) {
                attributeIndex++;
                continue;
            }
        }
        if (attributeNode == null) return null;
        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);

        attributes.add(attributeNode);
        attributeIndex++;
        attributesRoot.add(attributeNode);
        // The full reload must come before getPathToRoot and scrolling so the view already
        // contains the new child.
        model.reload();

        TreeNode[] nodes = model.getPathToRoot(attributeNode);
        TreePath path = new TreePath(nodes);
        if (container != null) {
            container.scrollPathToVisible(path);
        }
        if (modelDialogAttributes != null) {
            modelDialogAttributes.reload();
        }

        // Reads the container without a null check, unlike the scroll step above.
        draw = container.getAssociatedDrawing();
        if (draw != null) draw.repaint();
        return attributeNode;
    }


    /**
     * addAttribute
     *
     * @param a TAttribute
     * @return AttributeNode
     */
    public AttributeNode addAttribute(TAttribute a) {
        attributeNode = new AttributeNode(a, (TObjectType)getUserObject(), model, container);
        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);
        if (a == null) return null;

        attributesRoot.add(attributeNode);
        return attributeNode;
    }

/**
     * addLinkRole
     *
     * @param role TRole
     * @param rel TRelationshipType
     * @return always null
     */
    public RoleNode addLinkRole(TRole role, TRelationshipType rel) {
        // The linked-role node also receives the relation and this object type; no model reload
        // happens here.
        LinkedRoleNode node = new LinkedRoleNode(role, rel, object, model);
        linkedRolesRoot.add(node);
        return null;
    }

    /**
     * Matches the role by identity of the child's user object and reloads only the subtree under
     * this node after a removal.
     */
    public void removeLinkRole(TRole role) {
        for (int i = 0; i < linkedRolesRoot.getChildCount(); i++) {
            if (((CustomTreeNode)linkedRolesRoot.getChildAt(i)).getUserObject() == role) {
                linkedRolesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /**
     * Same naming scheme as addAttribute(String): "Method " plus methodName plus methodIndex,
     * retried up to 9999, then listed, shown, scrolled to and repainted.
     */
    public MethodNode addMethod(String methodName) {
        while (methodIndex < 10000) {
            try {
                MethodNode node;
                node = new MethodNode("Method "+methodName+methodIndex, (TObjectType)getUserObject(), model);
                methodNode = node;
                break;
            }
            catch (EInvalidNameException e) {
                methodIndex++;
                continue;
            }
        }

        if (methodNode == null) return null;

        methodNode.setContainer(container);
        methodNode.setDialogModelMethods(modelDialogMethods);

        methods.add(methodNode);
        methodIndex++;
        methodsRoot.add(methodNode);
        model.reload();

        TreeNode[] nodes = model.getPathToRoot(methodNode);
        TreePath path = new TreePath(nodes);
        if (container != null) {
            container.scrollPathToVisible(path);
        }
        if (modelDialogMethods != null) {
            modelDialogMethods.reload();
        }

        draw = container.getAssociatedDrawing();
        if (draw != null) draw.repaint();
        return methodNode;

    }

/**
     * addMethod
     * @param tMethod: the method
     * @return MethodNode
     */
    public MethodNode addMethod(TMethod tMethod) {
        // Wraps an existing method and attaches it without reloading; unlike
        // addAttribute(TAttribute), no dialog model is set on the node.
        methodNode = new MethodNode(tMethod, (TObjectType)getUserObject(), model, container);
        if (methodNode == null) { // error
            System.out.println("node method is null");
            return null;

        }
        methodNode.setContainer(container);
        methodsRoot.add(methodNode);
        return methodNode;
    }

    public IdentifierNode addIdentifier(String identifierName) {
        // The argument is overwritten, so every new identifier is requested under the name "ID". A
        // rejected name adds nothing.
        identifierName = "ID";
        // Cleared first so that a rejected name returns null instead of the node left from an
        // earlier call.
        identifierNode = null;
        try {
            identifierNode = new IdentifierNode(identifierName, (TObjectType)getUserObject(), model);
        } catch(EInvalidNameException e) {
        }
        if (identifierNode == null) return null;
        identifierNode.setContainer(container);
        identifierNode.setDialogModelIdentifiers(modelDialogIdentifiers);

        identifiers.add(identifierNode);
        identifierIndex++;
        identifiersRoot.add(identifierNode);
        model.reload();

        TreeNode[] nodes = model.getPathToRoot(identifierNode);
        TreePath path = new TreePath(nodes);
        if (container != null) {
            container.scrollPathToVisible(path);
        }
        if (modelDialogIdentifiers != null) {
            modelDialogIdentifiers.reload();
        }

        draw = container.getAssociatedDrawing();
        if (draw != null) draw.repaint();
        return identifierNode;
    }

    /**
     * addIdentifier
     *
     * @param tIdentifier TIdentifier
     * @return IdentifierNode
     */
    public IdentifierNode addIdentifier(TIdentifier tIdentifier) {
        // Attaches a node for an existing identifier with its dialog model, without reload;
        // callers reload afterwards.
        identifierNode = new IdentifierNode(tIdentifier, (TObjectType)getUserObject(), model);
        if (identifierNode == null) { // error
            System.out.println("node identifier is null");
            return null;

        }
        identifiersRoot.add(identifierNode);
        identifierNode.setContainer(container);
        identifierNode.setDialogModelIdentifiers(modelDialogIdentifiers);
        return identifierNode;
    }



    /**
     * Creates a new geometry attribute through GeometryNode and records it in geometry, which
     * addStatus and removeGeometry check. The node goes to index 0 so it sits above all branches.
     */
    public GeometryNode addGeometry() {
        try {
            geometryNode = new GeometryNode((TObjectType)getUserObject(), model);
            if (geometryNode == null) return null;
            geometry = (TAttribute)geometryNode.getUserObject();

            insert(geometryNode,0);
            geometryNode.setContainer(container);
            model.reload();

            TreeNode[] nodes = model.getPathToRoot(geometryNode);
            TreePath path = new TreePath(nodes);
            if (container != null) {
                container.scrollPathToVisible(path);
            }
            return geometryNode;
        } catch(EInvalidNameException e) {
            return null;
        }
    }

    /**
     * Used for an existing geometry attribute; this overload does not set the geometry field, so
     * the constructor assigns it before calling.
     */
    public GeometryNode addGeometry(TAttribute a) {
        geometryNode = new GeometryNode(a, (TObjectType)getUserObject(), model, container);
        if (geometryNode == null) return null;

        insert(geometryNode,0);

        model.reload();

        return geometryNode;
    }

    /**
     * Deletes the attribute from the schema first and removes the tree node only if that delete
     * succeeds; a refusal is reported in an error dialog. The model is then reloaded and this node
     * expanded again.
     */
    public void removeGeometry() {
            if (geometry != null && geometryNode != null) {
                try {
                    geometry.delete();
                    remove(geometryNode);
                } catch (InvalidDeleteException e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(),
                                    "Alert window", JOptionPane.ERROR_MESSAGE);
                }
                geometry = null;
            }
        model.reload();
        TreeNode nodes[] = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    /**
     * Creates a new status attribute. Its slot depends on geometry: with a geometry node present
     * the children start [geometry, status, Representations, ...], otherwise status takes index 0.
     */
    public  StatusNode addStatus(){
        try {
            statusNode = new StatusNode((TObjectType)getUserObject(), model);
            if (statusNode == null ) return null;
            status = (TAttribute)statusNode.getUserObject();

            if (geometry!= null)
                insert (statusNode,1);
            else
                insert(statusNode,0);
            statusNode.setContainer(container);
            model.reload();

            TreeNode[] nodes = model.getPathToRoot(statusNode);
            TreePath path = new TreePath(nodes);
            if (container != null) {
                container.scrollPathToVisible(path);
            }
            return statusNode;
        } catch(EInvalidNameException e) {
            return null;
        }
    }

    public StatusNode addStatus(TAttribute a) {
        // Same slot rule as addStatus(), for an existing status attribute, followed by a full
        // model reload.
        statusNode = new StatusNode(a, (TObjectType)getUserObject(), model, container);
        if (statusNode == null) return null;
        if (geometry != null)
            insert(statusNode,1);
        else
            insert(statusNode,0);

        model.reload();
        return statusNode;

    }

    /**
     * Mirrors removeGeometry: schema delete first, tree removal only on success, error dialog on
     * refusal, then reload and expand this node.
     */
    public void removeStatus(){
        if (status != null && statusNode != null) {
            try {
                status.delete();
                remove(statusNode);
            } catch (InvalidDeleteException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Altert window",
                                                JOptionPane.ERROR_MESSAGE);
            }
            status = null;
        }
        model.reload();

        //expand the parent
        TreeNode nodes[] = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }
    /**
     * getContainer
     * @return CustomTree
     */
    public CustomTree getContainer() {
        return container;
    }

    public void setDialogModelAttributes(CustomTreeModel cmd) {
        modelDialogAttributes = cmd;
    }

    public void setDialogModelMethods(CustomTreeModel cmd) {
        modelDialogMethods = cmd;
    }

    /**
     * setDialogModelIdentifiers
     *
     * @param cmd CustomTreeModel
     */
    public void setDialogModelIdentifiers(CustomTreeModel cmd) {
        modelDialogIdentifiers = cmd;
    }

    public void setDialogModelLinks(CustomTreeModel cmd) {
        modelDialogLinks = cmd;
    }

    /**
     * Reloads the whole model, then expands the path to this node again so its children stay
     * visible.
     */
    public void refreshExpandMe() {

        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    public ObjectSymbol getAssociatedSymbol() {
        return associatedSymbol;
    }

    public void setAssociatedSymbol(ObjectSymbol associatedSymbol) {
        this.associatedSymbol = associatedSymbol;
    }

    /**
     * Besides the tree's user object, pushes the object field to the associated symbol when one is
     * set.
     */
    public void setUserObject(Object obj) {
        super.setUserObject(obj);
        if (associatedSymbol != null) associatedSymbol.setUserObject(object);
    }

    /**
     * Copies the attribute branch's children into a list, then searches linearly with equals on
     * each node's TAttribute; every child must be an AttributeNode. Returns null when nothing
     * matches.
     */
    public AttributeNode getAttributeNode(TAttribute attr) {
        TList nodes = new TList();
        for (int i = 0; i < attributesRoot.getChildCount(); i++) {
            nodes.add(attributesRoot.getChildAt(i));
        }
        AttributeNode node;
        for (Iterator it = nodes.listIterator(); it.hasNext(); ) {
          node = (AttributeNode) it.next();
          TAttribute att =  (TAttribute) node.getUserObject();
          System.out.println("List of attributes in object  "+att.getName());
          if (((TAttribute)node.getUserObject()).equals(attr)) {
              return node;
          }
        }
        return null;
    }

    public void addLinkMaybe(TMaybe m) {
        // Appends a linked-maybe node without reloading the model.
        LinkedMaybeNode node = new LinkedMaybeNode(m, model);
        maybesRoot.add(node);
    }

    public void removeLinkMaybe(TMaybe m) {
        for (int i = 0; i < maybesRoot.getChildCount(); i++) {
            if (((CustomTreeNode)maybesRoot.getChildAt(i)).getUserObject() == m) {
                maybesRoot.remove(i);
                model.reload(this);
            }
        }

    }

    /**
     * Adds the supertype node here, then looks up the supertype's ObjectNode through the schema
     * root and adds this object there as a subtype, so both ends show the isa link; the supertype
     * must be a TObjectType for the cast.
     */
    public void addLinkSupertype(TType supertype) {
        LinkedIsaTypeNode node = new LinkedIsaTypeNode(supertype, model);
        supertypesRoot.add(node);
        node.setContainer(container);

        // modify also superclass, adding us to its subtypes
        SchemaNode schemaNode = (SchemaNode)model.getRoot();
        ObjectNode objectNode = schemaNode.getObjectNode((TObjectType)supertype);
        if (objectNode != null) objectNode.addLinkSubtype((TType)object);

        model.reload();

        TreeNode[] nodes = model.getPathToRoot(node);
        TreePath path = new TreePath(nodes);
        if (container != null) {
            container.scrollPathToVisible(path);
        }



    }

    /**
     * Like addLinkSupertype but without updating the supertype's node, because
     * reloadLinkedSubtypes rebuilds that side from its own isa list.
     */
    private void addExistingLinkSupertype(TType supertype) {
        LinkedIsaTypeNode node = new LinkedIsaTypeNode(supertype, model);
        supertypesRoot.add(node);
        node.setContainer(container);
    }

    /**
     * Removes only this side's entry, matched by identity; the supertype's subtype entry is left
     * as it is.
     */
    public void removeLinkSupertype(TType supertype) {
        for (int i = 0; i < supertypesRoot.getChildCount(); i++) {
            if (((CustomTreeNode)supertypesRoot.getChildAt(i)).getUserObject() == supertype) {
                supertypesRoot.remove(i);
                model.reload(this);
            }
        }

    }

    /**
     * Adds a subtype node without reloading; called from a subtype's addLinkSupertype and from
     * reloadLinkedSubtypes.
     */
    public void addLinkSubtype(TType subtype) {
        LinkedIsaTypeNode node = new LinkedIsaTypeNode(subtype, model);
        subtypesRoot.add(node);
        node.setContainer(container);
    }

    public void removeLinkSubtype(TType subtype) {
        for (int i = 0; i < subtypesRoot.getChildCount(); i++) {
            if (((CustomTreeNode)subtypesRoot.getChildAt(i)).getUserObject() == subtype) {
                subtypesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /**
     * reloadAttributes
     */
    public void reloadAttributes() {
        Iterator iter;
        TAttribute attribute;

        if (object == null) return;
        attributes = ((TType)object).getAttributes(); // load attributes from the schema
 		if(attributes == null) return;

 		iter = attributes.iterator();
 		// remove current nodes for attributes
 		attributesRoot.removeAllChildren();
 		while(iter.hasNext()) {
 			attribute = (TAttribute)iter.next();

 			// only top-level attributes get a node
 			if(attribute.getComplexOwner() == null) {
 			    addAttribute(attribute);
 			}
 		}

 		model.reload(this);

 		//select branch
        TreeNode[] nodes = model.getPathToRoot(attributesRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(attributesRoot);

    }


    /**
     * reloadMethods
     */
    public void reloadMethods() {
        Iterator iter;
        TMethod method;

        if (object == null) return;
        methods = ((TType)object).getMethods(); // load methods from the schema
        if(methods == null) return;

        iter = methods.iterator();
        // remove current nodes for methods
        methodsRoot.removeAllChildren();
        while(iter.hasNext()) {
                    method = (TMethod)iter.next();
                    addMethod(method);
        }

        model.reload(this);

        //select branch
        TreeNode[] nodes = model.getPathToRoot(methodsRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(methodsRoot);

    }

    /**
     * delete
     */
    public void delete() {

    }

    /**
     * reloadLinkedItems
     */
    public void reloadLinkedItems() {
        reloadLinkedRoles();
        reloadLinkedSupertypes();
        reloadLinkedSubtypes();
        reloadLinkedMaybes();
    }

    /**
     * reloadLinkedRoles
     */
    protected void reloadLinkedRoles() {
        linkedRolesRoot.removeAllChildren();
        // Roles come from getRolesInherit; each node also gets the role's relation.
        LinkedList inheritedRoles = object.getRolesInherit();

        for (int i = 0; i < inheritedRoles.size(); i++) {
            TRole linkedRole = (TRole)inheritedRoles.get(i);
            addLinkRole(linkedRole, linkedRole.getRelation());
        }
    }

    /**
     * reloadLinkedSupertypes
     */
    protected void reloadLinkedSupertypes() {
        supertypesRoot.removeAllChildren();
        LinkedList superTypes = ((TType)object).getSuperTypes();

        for (int i = 0; i < superTypes.size(); i++ ) {
            // The parent of each TIsa is the supertype; addExistingLinkSupertype leaves the
            // parent's node untouched.
            TType supertype = ((TIsa)superTypes.get(i)).getParent();
            addExistingLinkSupertype(supertype);
        }

    }

    /**
     * reloadLinkedSubtypes
     */
    protected void reloadLinkedSubtypes() {
        subtypesRoot.removeAllChildren();
        LinkedList subTypes = ((TType)object).getSubTypes();

        for (int i = 0; i < subTypes.size(); i++ ) {
            // The child of each TIsa is the subtype shown here.
            TType subtype = ((TIsa)subTypes.get(i)).getChild();
            addLinkSubtype(subtype);
        }
    }

    /**
     * reloadLinkedMaybes
     */
    protected void reloadLinkedMaybes() {
        maybesRoot.removeAllChildren();
        LinkedList maybes = ((TType) object).getMaybes();

        for (int i = 0; i < maybes.size(); i++) {
            TMaybe maybe = (TMaybe)maybes.get(i);
            addLinkMaybe(maybe);
        }
    }

    /**
     * reloadIdentifiers
     */
    public void reloadIdentifiers() {
        Iterator iter;
        TIdentifier identifier;

        if (object == null) return;
        identifiers = ((TType)object).getIdentifiers(); // load identifiers from the schema
        if(identifiers == null) return;

        iter = identifiers.iterator();
        // remove current nodes for identifiers
        identifiersRoot.removeAllChildren();
        while(iter.hasNext()) {
                    identifier = (TIdentifier)iter.next();
                    addIdentifier(identifier);
        }

        model.reload(this);

        //select branch
        TreeNode[] nodes = model.getPathToRoot(identifiersRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(identifiersRoot);

    }

    /**
     * reloadRepresentations
     */
    public void reloadRepresentations() {
        Iterator iter;
        TRepresentation representation;

        if (object == null) return;
        representations = ((TType)object).getRepresentationsAll(); // load representations from the schema
        if(representations == null) return;

        iter = representations.iterator();

        // remove current nodes for representations
        representationsRoot.removeAllChildren();
        while(iter.hasNext()) {
            representation = (TRepresentation)iter.next();
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(representation);
            representationsRoot.add(node);
        }

        model.reload(this);


    }

    /**
     * setContainer
     *
     * @param container CustomTree
     */
    public void setContainer(CustomTree container) {
        super.setContainer(container);
        attributesRoot.setContainer(container);
        methodsRoot.setContainer(container);
        identifiersRoot.setContainer(container);
        representationsRoot.setContainer(container);
        initPopupMenu();
    }

    /**
     *
     * @param flavor DataFlavor
     * @return boolean
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // When dataFlavor is null no flavor compares equal, so nothing is reported as supported.
        return flavor.equals(dataFlavor);
    }

    /**
     *
     * @param flavor DataFlavor
     * @return Object
     * @throws UnsupportedFlavorException
     * @throws IOException
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if(flavor.equals(dataFlavor)) {
            // Hands over this node itself, matching the JVM-local flavor.
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     *
     * @return DataFlavor[]
     */
    public DataFlavor [] getTransferDataFlavors() {
        // Returns the shared static array, the same instance on every call.
        return flavors;
    }

}
