/*
 * Shows one QRelationshipType as a node in the Swing schema tree, using the same pattern as the
 * object node. Beside the shared Attributes, Methods, Identifiers and Representations folders it
 * has a Roles folder. Its Links folder holds only supertype, subtype and maybe folders. Unlike the
 * object node, the constructor fills the attributes and methods at once. Geometry and lifecycle
 * nodes go at the top, and the reload methods rebuild single folders from the relationship's
 * current lists. A popup menu is built on first request, and getPopupMenu then toggles its root
 * items from the relationship's root flag.
 */
package mads.qeditor.rtree;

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
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QObjectSymbol;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

public class QRRelationshipNode extends QRCustomTreeNode {
  /**
   * The relationship type shown; the constructor also stores it as the user object, and
   * setUserObject pushes this field to the symbol.
   */
  private QRelationshipType relationship;
  private TList attributes = new TList();
  private TList methods = new TList();
  private TList identifiers = new TList();
  private TList representations = new TList();
  /**
   * Cached result of the relationship's role list; reloadRoles replaces it.
   */
  private TList roles = new TList();
  private TSchema schema;

  private String name;

  private int i = 1;
  private int j = 1;
  private int k = 1;

  private QRCustomTreeModel model = null;
  private JPopupMenu popup = new JPopupMenu();
  /**
   * Diagram symbol linked to this node; setUserObject keeps it synchronized when it is set.
   */
  private QObjectSymbol associatedSymbol;

  public QRCustomTreeNode attributesRoot = new QRCustomTreeNode("Attributes");
  public QRCustomTreeNode methodsRoot = new QRCustomTreeNode("Methods");
  public QRCustomTreeNode identifiersRoot = new QRCustomTreeNode("Identifiers");
  public QRCustomTreeNode rolesRoot = new QRCustomTreeNode("Roles");
  public QRCustomTreeNode representationsRoot = new QRCustomTreeNode(
      "Representations");
  /**
   * Roles are listed directly under rolesRoot, so there is no linked-roles folder under Links
   * here.
   */
  public QRCustomTreeNode linksRoot = new QRCustomTreeNode("Links");
  public QRCustomTreeNode supertypesRoot = new QRCustomTreeNode("Supertypes");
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

  private QAttribute qGeom = null;
  private QAttribute qStatus = null;

  public QRRelationshipNode(QRelationshipType relationship,
                            QRCustomTreeModel model, QRCustomTree container) {
    super( ((QType)relationship).getName());
    this.relationship = relationship;
    super.setUserObject(relationship);

    this.model = model;
    name = ((QType)relationship).getName();
    this.setContainer(container);

    // Insertion order sets display order before the geometry and status nodes are placed in front.
    add(this.representationsRoot);
    add(this.attributesRoot);
    add(this.methodsRoot);
    add(this.identifiersRoot);
    add(this.rolesRoot);
    add(this.linksRoot);
    this.linksRoot.add(this.supertypesRoot);
    this.linksRoot.add(this.subtypesRoot);
    this.linksRoot.add(this.maybesRoot);

    // Adds geometry node
    try {
      // An ambiguous geometry throws; the message is printed and construction continues without a
      // geometry child.
      qGeom = ((QType)relationship).getGeometry();
      if (qGeom != null) {
        addGeometry(qGeom);
      }
    } catch (AmbiguousDefException ex) {
      System.out.println("Ambiguous geometry for this object");
    }

    // Adds status node
    try {
      // Runs after the geometry step so that addStatus sees the final qGeom.
      qStatus = ((QType)relationship).getLifeCycle();
      if (qStatus != null) {
        addStatus(qStatus);
      }
    } catch (AmbiguousDefException ex) {
      System.out.println("Ambiguous lifecycle for this object");
    }


    // Every attribute the relationship returns is added here, with no complex-owner filter such as
    // the object node's reloadAttributes applies.
    attributes = ((QType)relationship).getAttributes();
    Iterator it = attributes.listIterator();
    while (it.hasNext()) {
      addAttribute((QAttribute) it.next());
    }

    // Methods are added in list order, and each one is owned by the current user object.
    methods = ((QType)relationship).getMethods();
    Iterator it2 = methods.listIterator();
    while (it2.hasNext()) {
      addMethod( (TMethod) it2.next());
    }

  }

  public QRGeometryNode addGeometry(QAttribute qGeometry) {
    this.geometryNode = new QRGeometryNode(qGeometry, this.relationship,
                                           this.model, this.container);
    if (this.geometryNode == null) {
      return null;
    }
    // Index 0 keeps geometry first; the full model reload makes the view show it.
    this.insert(this.geometryNode, 0);
    this.model.reload();

    return this.geometryNode;
  }

  public QRStatusNode addStatus(QAttribute qStatus) {
    this.statusNode = new QRStatusNode(qStatus, this.relationship, this.model,
                                       this.container);
    if (this.statusNode == null) {
      return null;
    }

    // Status follows the geometry at index 1 when one exists; otherwise it takes index 0.
    if (qGeom != null) {
      this.insert(this.statusNode, 1);
    }
    else {
      this.insert(this.statusNode, 0);
    }

    this.model.reload();

    return this.statusNode;
  }

  public QRMethodNode addMethod(TMethod method) {
    // The owner passed is whatever the user object currently is, so it depends on the last
    // setUserObject call and not on the relationship field.
    this.methodNode = new QRMethodNode(method,
                                       (TRelationshipType) (this.getUserObject()),
                                       this.model,this.container);
    if (this.methodNode == null) {
      System.out.println("node method is null");
      return null;
    }
    this.methodsRoot.add(this.methodNode);

    return this.methodNode;
  }

  public QRIdentifierNode addIdentifier(TIdentifier t_identifier)
  {
    // The identifier node's owner is the current user object cast to TObjectType; the container is
    // set after the node is attached.
    this.identifierNode = new QRIdentifierNode(t_identifier,
                                               (TObjectType)this.getUserObject(),
                                               model);
    if (this.identifierNode == null)
    {
      System.out.println("node identifier is null");
      return null;
    }
    this.identifiersRoot.add(this.identifierNode);
    this.identifierNode.setContainer(this.container);
    return this.identifierNode;
  }

  public QRAttributeNode addAttribute(QAttribute attribute) {
    // The owner is the current user object cast to QRelationshipType; the container is passed
    // through the constructor.
    this.attributeNode = new QRAttributeNode(attribute,
                                             (QRelationshipType) (this.getUserObject()),
                                             model,this.container);
    if (this.attributeNode == null) {
      return null;
    }
    this.attributesRoot.add(this.attributeNode);
    return this.attributeNode;
  }

  public QObjectSymbol getAssociatedSymbol() {
    return associatedSymbol;
  }

  public void setAssociatedSymbol(QObjectSymbol associatedSymbol) {
    this.associatedSymbol = associatedSymbol;
  }

  /**
   * The symbol receives the relationship field, not the argument o.
   */
  public void setUserObject(Object o) {
    super.setUserObject(o);

    if (this.associatedSymbol != null) {
      this.associatedSymbol.setUserObject(this.relationship);
    }
  }


  /**
   * Copies the children of attributesRoot into a list and returns the first node whose user object
   * equals the given attribute, or null; every child must be a QRAttributeNode.
   */
  public QRAttributeNode getAttributeNode(TAttribute attribute) {
    // Adds all attributes in a TList

    mads.tstructure.utils.TList list = new mads.tstructure.utils.TList();

    for (int i = 0; i < this.attributesRoot.getChildCount(); i++) {
      list.add(this.attributesRoot.getChildAt(i));
    }

    Iterator it = list.listIterator();

    while (it.hasNext()) {
      QRAttributeNode node = (QRAttributeNode) it.next();

      if ( ((TAttribute) node.getUserObject()).equals(attribute)) {
        return node;
      }
    }

    return null;
  }

  public void removeLinkMaybe(TMaybe maybe) {

  }

  public void addLinkSubtype(QType type) {
    QRLinkedIsaTypeNode typeNode = new QRLinkedIsaTypeNode(type, model);
    this.subtypesRoot.add(typeNode);
    typeNode.setContainer(this.container);
  }

  public void addLinkMaybe(TMaybe maybe) {
    QRLinkedMaybeNode maybeNode = new QRLinkedMaybeNode(maybe, model);
    this.maybesRoot.add(maybeNode);
  }

  public void removeLinkSupertype(TType type) {

  }

  public void removeLinkSubtype(TType type) {

  }

  /**
   * When QRRoleNode's constructor throws EInvalidException, a message is printed, null is returned
   * and nothing is added to rolesRoot.
   */
  public QRRoleNode addRole(QRole qrole)
  {
    QRRoleNode roleNode;
    try {
      roleNode = new QRRoleNode(qrole, model);
      // The container is set before the node is attached to rolesRoot.
      roleNode.setContainer(this.container);
    } catch (EInvalidException ex) {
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
   * Empties rolesRoot and re-adds every role; a role whose node cannot be built is skipped,
   * leaving it out of the folder.
   */
  public void reloadRoles() {
    roles = ( (QType)relationship).getRoles();
    Iterator it = roles.listIterator();
    this.rolesRoot.removeAllChildren();

    while (it.hasNext()) {
      this.addRole( (QRole) it.next());
    }

    // Reloads this subtree and selects the roles folder in the container.
    this.model.reload(this);
    TreeNode[] nodes = this.model.getPathToRoot(this.rolesRoot);
    TreePath path = new TreePath(nodes);
    this.container.selectNode(this.rolesRoot);
  }

  /**
   * reload supertypes, subtypes and maybe Links in this node
   */
  public void reloadLinkedItems() {
    // Adds supertype link node(s)
    this.reloadLinkedSupertypes();

    // Adds subtype link node(s)
    this.reloadLinkedSubtypes();

    // Adds maybe Links node(s)
    this.reloadLinkedMaybes();
  }

  protected void reloadLinkedSupertypes() {
    this.supertypesRoot.removeAllChildren();

    LinkedList lsup = ( (QType)relationship).getSuperTypes();
    Iterator itS = lsup.iterator();
    while (itS.hasNext()) {
      // In a supertype link this relationship is the child, so the displayed type is the isa's
      // parent.
      QIsa isa = (QIsa) itS.next();
      QType type = isa.getParent();
      addExistingLinkSupertype(type);
    }

  }

  /**
   * Builds one supertype link node and gives it this node's container after attaching it.
   */
  private void addExistingLinkSupertype(QType type) {
    QRLinkedIsaTypeNode typeNode = new QRLinkedIsaTypeNode(type, model);
    this.supertypesRoot.add(typeNode);
    typeNode.setContainer(this.container);
  }

  protected void reloadLinkedSubtypes() {
    this.subtypesRoot.removeAllChildren();

    LinkedList lsub = ( (QType)relationship).getSubTypes();
    Iterator itSub = lsub.iterator();
    while (itSub.hasNext()) {
      QIsa isa = (QIsa) itSub.next();
      // In a subtype link this relationship is the parent, so the displayed type is the isa's
      // child.
      QType type = isa.getChild();
      addLinkSubtype(type);
    }
  }

  protected void reloadLinkedMaybes() {
    this.maybesRoot.removeAllChildren();

    LinkedList lmaybes = ( (QType)relationship).getMaybes();
    Iterator itMaybes = lmaybes.iterator();
    while (itMaybes.hasNext()) {
      // Each entry is cast to TMaybe, so getMaybes must return only TMaybe values.
      TMaybe maybe = (TMaybe) itMaybes.next();
      this.addLinkMaybe(maybe);
    }
  }


  /**
   * Add all child nodes and identifier nodes to this node
   */
  public void reloadIdentifiers() {
    // Returns with the tree unchanged when there is no relationship or when it has no identifier
    // list; otherwise it clears the folder and rebuilds it.
    if (this.relationship == null) {
      return;
    }

    identifiers = ((QType)relationship).getIdentifiers();

    if (identifiers == null) {
      return;
    }

    Iterator<TIdentifier> it = identifiers.listIterator();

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
    if (this.relationship == null) {
      return;
    }

    // Each representation is wrapped in a plain DefaultMutableTreeNode.
    representations = ((QType)relationship).getRepresentationsAll();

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

    // No folder is selected after this reload, unlike identifiers and roles.
    this.model.reload(this);

  }

  public void setContainer(QRCustomTree tree) {
    super.setContainer(tree);
  }

  // Menu functions

  private void initPopupMenu() {

    // A fresh popup replaces the one created by the field initializer.
    this.popup = new JPopupMenu();

    JMenuItem propItem = new JMenuItem("Open Properties");

    JMenu itemSet = new JMenu("Root");

    // getPopupMenu toggles these two fields and relies on them being non-null once this method has
    // run.
    itemSetRoot = new JMenuItem("Set as a root");
    itemUnSetRoot = new JMenuItem("Deselect as root");

    JMenuItem showstr = new JMenuItem("Show Q-Structure");
    itemSet.add(showstr);

    JMenuItem ndupItem = new JMenuItem("N-duplicate");

    // Semantics menu item
    JMenuItem showDef = new JMenuItem("Definition");

    JMenu showPred = new JMenu("Set predicate");

    JMenuItem oidSelector = new JMenuItem("Oid");
    JMenuItem lifeCycSelector = new JMenuItem("lifecycle");
    JMenuItem geomSelector = new JMenuItem("geometry");
    JMenuItem repSelector = new JMenuItem("representation");


    popup.addSeparator();

    JMenuItem pruneItem = new JMenuItem("Prune");

    popup.addSeparator();
    JCheckBoxMenuItem hasVisibilityItem;

    // The checkbox starts selected (Hide) when the relationship's visibility is false, and
    // unselected when it is visible.
    hasVisibilityItem = new JCheckBoxMenuItem("Hide",!((QType)relationship).getVisibility());


  }

  /**
   * itemSetRoot and itemUnSetRoot are created only in initPopupMenu, which this method runs on its
   * first call. Exactly one of the two is enabled, depending on whether the
   * relationship is a root.
   */
  public JPopupMenu getPopupMenu() {
    if (this.itemSetRoot == null) {
      initPopupMenu();
    }
    // The enable state is recomputed on every call, so it follows changes to the root flag between
    // openings of the menu.
    if (((QType)relationship).isRoot())
     {this.itemUnSetRoot.setEnabled(true);
      this.itemSetRoot.setEnabled(false);}
    else
      {this.itemUnSetRoot.setEnabled(false);
      this.itemSetRoot.setEnabled(true);}
  return this.popup;
  }
}
