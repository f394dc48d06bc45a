/*
 * Shows one QObjectType as a node in the Swing schema tree. The constructor attaches a fixed set
 * of category folders and then puts geometry and lifecycle nodes at the top when the type defines
 * them. The reload methods each empty one folder, rebuild it from the type's current lists, and
 * refresh the shared model, most of them also selecting the folder in the container tree. Every
 * child node is built with the same model and container as this node. qGeom is set before the
 * status node is added, and addStatus reads it to pick its insertion index.
 */
package mads.qeditor.rtree;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.svisual.ObjectSymbol;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QLink;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

/**
 * Node used in the tree for objects
 */
public class QRObjectNode extends QRCustomTreeNode {

  /**
   * The object type this node shows; the constructor also stores it as the user object.
   */
  private QObjectType object;
  /**
   * Cached result of the type's attribute list; reloadAttributes replaces it each time it runs.
   */
  private TList attributes = new TList();
  private TList methods = new TList();
  private TList identifiers = new TList();
  private TList representations = new TList();

  private String name;

  private int i = 1;
  private int j = 1;
  private int k = 1;

  private JPopupMenu popup = new JPopupMenu();

  private QRCustomTreeModel model = null;
  /**
   * Diagram symbol linked to this node; setUserObject pushes the type's own reference to it when
   * it is set.
   */
  private ObjectSymbol associatedSymbol;

  // nodes for the attributes, methods, ...

  public QRCustomTreeNode attributesRoot = new QRCustomTreeNode("Attributes");
  /**
   * Category folders; the constructor attaches them in a fixed order, and linked entries go into
   * the four folders under linksRoot.
   */
  public QRCustomTreeNode methodsRoot = new QRCustomTreeNode("Methods");
  public QRCustomTreeNode identifiersRoot = new QRCustomTreeNode("Identifiers");
  public QRCustomTreeNode representationsRoot =
      new QRCustomTreeNode("Representations");
  /**
   * Groups the four link folders below; it holds no link entries of its own.
   */
  public QRCustomTreeNode linksRoot = new QRCustomTreeNode("Links");
  public QRCustomTreeNode linkedRolesRoot =
      new QRCustomTreeNode("Linked Roles");
  public QRCustomTreeNode supertypesRoot =
      new QRCustomTreeNode("Supertypes");
  public QRCustomTreeNode subtypesRoot = new QRCustomTreeNode("Subtypes");
  public QRCustomTreeNode maybesRoot = new QRCustomTreeNode("Maybes");

  private QRGeometryNode geometryNode;
  private QRStatusNode statusNode;
  private TAttribute geometry;
  private TAttribute status;

  private DrawWS draw;
  private QRAttributeNode attributeNode;
  private QRMethodNode methodNode;
  private QRIdentifierNode identifierNode;
  private JMenuItem itemSetRoot;
  private JMenuItem itemUnSetRoot;

  /**
   * Set once in the constructor; addStatus uses it to decide whether a geometry node already
   * occupies index 0.
   */
  private QAttribute qGeom = null;
  private QAttribute qStatus = null;

  /**
   * The tree label and name both come from the type's name as it is at construction time; later
   * renames do not change them.
   */
  public QRObjectNode(QObjectType object,
                      QRCustomTreeModel model, QRCustomTree container) {
    super(((QType) object).getName());
    this.object = object;
    super.setUserObject(object);

    this.model = model;
    name = ((QType) object).getName();
    this.setContainer(container);

    // Insertion order sets display order; geometry and status are inserted in front later, giving
    // for example Geometry, Status, Representations, Attributes, Methods, Identifiers, Links.
    add(this.representationsRoot);
    add(this.attributesRoot);
    add(this.methodsRoot);
    add(this.identifiersRoot);
    add(this.linksRoot);
    this.linksRoot.add(this.linkedRolesRoot);
    this.linksRoot.add(this.supertypesRoot);
    this.linksRoot.add(this.subtypesRoot);
    this.linksRoot.add(this.maybesRoot);

    // Adds geometry node
    try {
      // If the geometry is ambiguous, getGeometry throws, a message is printed and the node is
      // built without a geometry child; qGeom stays null.
      qGeom = ((QType) object).getGeometry();
      if (qGeom != null) {
        addGeometry(qGeom);
      }
    } catch (AmbiguousDefException e) {
      System.out.println("Ambiguous geometry for this object");
    }

    // Adds status node
    try {
      // This runs after the geometry step so that addStatus sees the final qGeom when it chooses
      // index 0 or 1.
      qStatus = ((QType) object).getLifeCycle();
      if (qStatus != null) {
        addStatus(qStatus);
      }
    } catch (AmbiguousDefException e) {
      System.out.println("Ambiguous lifecycle for this object");
    }
  }

  /**
   * Reloading the whole model collapses the expanded paths, so the path to this node is recomputed
   * afterwards and expanded again in the container.
   */
  public void refreshExpandMe()
  {
    model.reload();
    TreeNode[] nodes = model.getPathToRoot(this);
    TreePath path = new TreePath(nodes);
    this.container.expandPath(path);
  }

  public ObjectSymbol getAssociatedSymbol() {
    return associatedSymbol;
  }

  public void setAssociatedSymbol(ObjectSymbol associatedSymbol) {
    this.associatedSymbol = associatedSymbol;
  }

  /**
   * After storing o, the linked symbol receives the own reference of this node's type (cast to
   * TObjectType), not the argument o itself.
   */
  public void setUserObject(Object o)
  {
    super.setUserObject(o);

    if (this.associatedSymbol!=null)
    this.associatedSymbol.setUserObject((TObjectType) ((QType) this.object).getOwnRef());
  }

  /**
   * Copies the children of attributesRoot into a list, then scans them in order and returns the
   * first node whose user object equals the given attribute, or null if none matches; it prints
   * every name it checks on the way.
   */
  public QRAttributeNode getAttributeNode(TAttribute attribute) {
    // Adds all attributes in a TList

    TList list = new TList();

    for (int i = 0; i < this.attributesRoot.getChildCount(); i++)
    {
      list.add(this.attributesRoot.getChildAt(i));
    }

    Iterator it = list.listIterator();

    while(it.hasNext())
    {
      // Every child of attributesRoot is cast to QRAttributeNode, so only attribute nodes may be
      // added to that folder.
      QRAttributeNode node = (QRAttributeNode)it.next();

      System.out.println("List of attributes in object  "
                         + ((TAttribute)node.getUserObject()).getName());
      if (((TAttribute)node.getUserObject()).equals(attribute))
      {
        return node;
      }
    }

    return null;
  }

  /**
   * Adds an attribute node to the tree
   * @param q_attribute QAttribute
   * @return QRAttributeNode
   */

  public QRAttributeNode addAttribute(QAttribute q_attribute) {
    // The node is created and stored in attributeNode before the null test, so the field always
    // holds the node from the latest call.
    this.attributeNode = new QRAttributeNode(q_attribute, this.object, model, container);
    if (q_attribute == null) {
      return null;
    }
    this.attributesRoot.add(this.attributeNode);
    return this.attributeNode;
  }

  public void addLinkMaybe(TMaybe maybe)
  {
    QRLinkedMaybeNode maybeNode = new QRLinkedMaybeNode(maybe, model);
    this.maybesRoot.add(maybeNode);
  }

  /**
   * The created role node is reachable only through linkedRolesRoot; the caller gets back null.
   */
  public QRRoleNode addLinkRole(QRole qrole, TRelationshipType relation)
  {
    QRLinkedRoleNode roleNode = new QRLinkedRoleNode(qrole, model);
    this.linkedRolesRoot.add(roleNode);

    return null;
  }

  public void addLinkSubtype(QType type)
  {
    QRLinkedIsaTypeNode typeNode = new QRLinkedIsaTypeNode(type, model);
    this.subtypesRoot.add(typeNode);
    // The container is set after the node is attached, so the link node can reach the same tree as
    // its parent.
    typeNode.setContainer(this.container);
  }

  private void addExistingLinkSupertype(QType type)
  {
    QRLinkedIsaTypeNode typeNode = new QRLinkedIsaTypeNode(type, model);
    this.supertypesRoot.add(typeNode);
    typeNode.setContainer(this.container);
  }

  /**
   * Index 0 keeps geometry as the first child; the full model reload makes the tree show the
   * inserted node.
   */
  public QRGeometryNode addGeometry(QAttribute qGeometry)
  {
    this.geometryNode = new QRGeometryNode(qGeometry, this.object, this.model,
                                           this.container);
    if (this.geometryNode == null)
    {
      return null;
    }
    this.insert(this.geometryNode, 0);
    this.model.reload();
    return this.geometryNode;
  }

  public QRStatusNode addStatus(QAttribute qStatus)
  {
    this.statusNode = new QRStatusNode(qStatus, this.object, this.model,
                                       this.container);
    if (this.statusNode == null)
    {
      return null;
    }
    // With a geometry present the status goes to index 1, just after it; for example children
    // [Geometry, Representations, ...] become [Geometry, Status, Representations, ...]. Without a
    // geometry the status takes index 0.
    if (qGeom != null)
    {
      this.insert(this.statusNode, 1);
    }
    else
    {
      this.insert(this.statusNode, 0);
    }
    this.model.reload();
    return this.statusNode;
  }

  /**
   * Adds a method node in the tree
   * @param t_method TMethod
   * @return QRMethodNode
   */
  public QRMethodNode addMethod(TMethod t_method) {
    // The method node is owned by the type's own reference, cast to TObjectType, rather than by
    // the QObjectType itself.
    this.methodNode = new QRMethodNode(t_method, (TObjectType) ((QType) object).getOwnRef(),
                                       this.model, this.container);

    if (this.methodNode == null) {
      System.out.println("node method is null");
      return null;
    }
    this.methodsRoot.add(this.methodNode);
    return this.methodNode;
  }

  /**
   * Adds an identifier node in the tree
   * @param t_identifier TIdentifier
   * @return QRIdentifierNode
   */
  public QRIdentifierNode addIdentifier(TIdentifier t_identifier) {
    this.identifierNode = new QRIdentifierNode(t_identifier,
                                               (TObjectType) ((QType) object).getOwnRef(), this.model);

    if (this.identifierNode == null) {
      System.out.println("node identifier is null");
      return null;
    }
    this.identifiersRoot.add(this.identifierNode);
    // The container is set after the identifier node is attached, unlike method nodes, which
    // receive it in their constructor.
    this.identifierNode.setContainer(this.container);
    return this.identifierNode;
  }

  public void delete()
  {
    // Removing through the model, not the parent node, lets the model send a removal event so the
    // view updates.
    this.model.removeNodeFromParent(this);
  }

  public void setContainer(QRCustomTree tree)
  {
    super.setContainer(tree);
  }

  /**
   * Add all child nodes and attribute nodes to this node
   */
  public void reloadAttributes() {
    // Returns with the tree unchanged when there is no type or when it has no attribute list.
    if (this.object == null) {
      return;
    }

    attributes = ((QType) object).getAttributes();

    if (attributes == null) {
      return;
    }

    Iterator<QAttribute> it = attributes.listIterator();

    // The folder is emptied before rebuilding so repeated reloads do not duplicate entries.
    this.attributesRoot.removeAllChildren();
    while (it.hasNext()) {
      QAttribute attr = it.next();
      // Only attributes whose own reference has no complex owner are listed; attributes nested
      // inside a complex attribute are skipped here.
      if (attr.getOwnRef().getComplexOwner() == null)
      {
        this.addAttribute(attr);
      }
    }

    // Reloads this node's subtree and then selects the attributes folder in the container.
    this.model.reload(this);
    TreeNode[] nodes = this.model.getPathToRoot(this.attributesRoot);
    TreePath path = new TreePath(nodes);
    this.container.selectNode(this.attributesRoot);
  }

  /**
   * Add all child nodes and method nodes to this node
   */
  public void reloadMethods() {
    if (this.object == null) {
      return;
    }

    methods = ((QType) object).getMethods();

    if (methods == null) {
      return;
    }

    Iterator<TMethod> it = methods.listIterator();

    // Cleared first for the same reason as the attributes; every method is re-added without
    // filtering.
    this.methodsRoot.removeAllChildren();
    while (it.hasNext()) {
      this.addMethod(it.next());
    }

    this.model.reload(this);
    TreeNode[] nodes = this.model.getPathToRoot(this.methodsRoot);
    TreePath path = new TreePath(nodes);
    this.container.selectNode(this.methodsRoot);
  }

  /**
   * Add all child nodes and identifier nodes to this node
   */
  public void reloadIdentifiers() {
    if (this.object == null) {
      return;
    }

    identifiers = ((QType) object).getIdentifiers();

    if (identifiers == null) {
      return;
    }

    Iterator<TIdentifier> it = identifiers.listIterator();

    // Every identifier is re-added; each one gets the container through addIdentifier.
    this.identifiersRoot.removeAllChildren();
    while (it.hasNext()) {
      this.addIdentifier(it.next());
    }

    this.model.reload(this);
    TreeNode[] nodes = this.model.getPathToRoot(this.identifiersRoot);
    TreePath path = new TreePath(nodes);
    this.container.selectNode(this.identifiersRoot);
  }

  /**
   * Add all child nodes and representation nodes to this node
   */
  public void reloadRepresentations() {
    if (this.object == null) {
      return;
    }

    // Uses getRepresentationsAll and wraps each representation in a plain DefaultMutableTreeNode,
    // not in a custom node class.
    representations = ((QType) object).getRepresentationsAll();

    if (representations == null) {
      return;
    }

    Iterator<TRepresentation> it = representations.listIterator();

    this.representationsRoot.removeAllChildren();
    while (it.hasNext()) {

      TRepresentation nodeRepresentation = it.next();
      DefaultMutableTreeNode representationNode = new DefaultMutableTreeNode(
          nodeRepresentation);
      this.representationsRoot.add(representationNode);
    }

    // Unlike the other reload methods, this one selects no folder after reloading.
    this.model.reload(this);

  }


  /**
   * reload roles, supertypes, subtypes and maybe Links in this node
   */
  public void reloadLinkedItems()
  {
    // Adds relation links
    this.reloadLinkedRoles();

    // Adds supertype link node(s)
    this.reloadLinkedSupertypes();

    // Adds subtype link node(s)
    this.reloadLinkedSubtypes();

    // Adds maybe Links node(s)
    this.reloadLinkedMaybes();
  }

  /**
   * Each role's relationship is read from its own reference, cast to TRole, before the role node
   * is added.
   */
  protected void reloadLinkedRoles(){
    this.linkedRolesRoot.removeAllChildren();

    LinkedList lroles = ((QType) object).getRoles();
    Iterator itR = lroles.iterator();
    while (itR.hasNext())
      {
      QRole role = (QRole) itR.next();
      this.addLinkRole(role, ((TRole) ((QLink) role).getOwnRef()).getRelation());
      }
  }

  protected void reloadLinkedSupertypes(){
    this.supertypesRoot.removeAllChildren();

    LinkedList lsup = ((QType) object).getSuperTypes();
    Iterator itS = lsup.iterator();
    while (itS.hasNext())
      {
       // In a supertype link this type is the child, so the displayed type is the isa's parent.
       QIsa isa= (QIsa) itS.next();
       QType type = isa.getParent();
       addExistingLinkSupertype(type);
      }


  }
  protected void reloadLinkedSubtypes(){
    this.subtypesRoot.removeAllChildren();


    LinkedList lsub = ((QType) object).getSubTypes();
    Iterator itSub = lsub.iterator();
    while (itSub.hasNext())
      {
       QIsa isa= (QIsa) itSub.next();
       // In a subtype link this type is the parent, so the displayed type is the isa's child.
       QType type = isa.getChild();
      addLinkSubtype(type);
      }
  }
  protected void reloadLinkedMaybes(){
    this.maybesRoot.removeAllChildren();


    LinkedList lmaybes = ((QType) object).getMaybes();
    Iterator itMaybes = lmaybes.iterator();
    while (itMaybes.hasNext())
      {
      // Entries are cast straight to TMaybe, so the list returned by getMaybes must hold only
      // TMaybe values.
      TMaybe maybe= (TMaybe) itMaybes.next();
      this.addLinkMaybe(maybe);
      }
  }
}
