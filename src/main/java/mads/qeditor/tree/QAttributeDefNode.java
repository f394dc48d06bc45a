/*
 * Shows one definition of an attribute as a tree node. When the definition's kind is a complex
 * attribute, the node lists its component attributes as child QAttributeNode entries, and those
 * children build their own definition nodes, so nested complex attributes unfold recursively
 * during construction. The node has a popup menu with Remove and Hide, can delete its definition
 * from both the schema and the tree, and can be dragged as a Transferable that hands over the node
 * itself. The container tree is read in the constructor for the drawing and is passed on to every
 * child.
 */
package mads.qeditor.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.ui.QActionRepository;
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

public class QAttributeDefNode
    extends QCustomTreeNode implements Transferable {
  private QAttribute attribute;
  private QType typeOwner;
  private QAttributeDef ownerAttributeComplex;
  public QAttributeNode attributeNode;
  private QAttributeDef attributeDefinition;
  private TList attributes = new TList();
  private TSchema schema;
  private String name;
  private TRepresentation repres = null;

  private QCustomTreeModel model;
  private JPopupMenu popup = new JPopupMenu();
  private DrawWS draw;

  private int i = 1;
  private JMenuItem menuItem1;
  private JMenuItem menuItem2;
  private JMenuItem menuItem6;

  /**
   * Reads the owner chain: the definition's owning attribute, then that attribute's owning type,
   * which later decides which QAttributeNode constructor the children use. Children are loaded
   * before the popup is built.
   */
  public QAttributeDefNode(QAttributeDef attributeDefinition, String s,
                           QCustomTreeModel model, DNDTree container) {
    super(s);
    this.model = model;
    this.container = container;
    draw = this.container.getAssociatedDrawing();

    this.attributeDefinition = attributeDefinition;
    attribute = this.attributeDefinition.getOwner();
    typeOwner = ( (QProperty) attribute).getOwner();

    super.setUserObject(this.attributeDefinition);
    loadComponentAttributes();
    initPopupMenu();
  }

  /**
   * Builds a child node for one component attribute. It picks the object-type or relationship-type
   * constructor from the owning type and appends the node, or returns null when the attribute is
   * null.
   */
  public QAttributeNode addAttribute(QAttribute attribute) {
    if (typeOwner instanceof QObjectType) {
      attributeNode = new QAttributeNode(attribute, (QObjectType) typeOwner,
                                         model, container);
    }
    if (typeOwner instanceof QRelationshipType) {
      attributeNode = new QAttributeNode(attribute,
                                         ( (QRelationshipType) typeOwner),
                                         model, container);
    }
    attributeNode.setContainer(container);
    if (attribute == null) {
      return null;
    }

    this.add(attributeNode);
    return attributeNode;
  }

  /**
   * Children are cleared first, so repeated calls rebuild the list instead of duplicating it. A
   * non-complex definition or a null component list leaves the node with no children.
   */
  public void loadComponentAttributes() {
    removeAllChildren();
    if (attributeDefinition.getOwnRef().getKindDefinition() instanceof
        TAttributeComplex) {
      attributes = attributeDefinition.getComponentAttributes();
      if (attributes == null) {
        return;
      }
      Iterator it = attributes.iterator();
      removeAllChildren();
      while (it.hasNext()) {
        QAttribute q = (QAttribute) it.next();
        addAttribute(q);
      }
    }
    else {
      return;
    }
  }

  /**
   * Remove deletes this definition through the model's delete action. Hide starts checked when the
   * owning attribute is not visible, and its action receives the checkbox, this definition and the
   * drawing.
   */
  private void initPopupMenu() {
    popup = new JPopupMenu();
    popup.addSeparator();
    JMenuItem j;
    JCheckBoxMenuItem hideAttributeDefAction;

    j = new JMenuItem("Remove");
    j.setAction(new QActionRepository.DeleteAttributeDef(this, model));
    popup.add(j);

    popup.addSeparator();
    hideAttributeDefAction = new JCheckBoxMenuItem("Hide",
        ! (attribute.getVisibility()));
    hideAttributeDefAction.setAction(new QActionRepository.
                                     HideAttributeDefAction(hideAttributeDefAction, attributeDefinition,
        draw));
    popup.add(hideAttributeDefAction);

  }

  public JPopupMenu getPopupMenu() {
    return popup;
  }

  /**
   * The definition is deleted in the schema first. If that throws InvalidDeleteException, the tree
   * is left untouched and only an error dialog with the exception message is shown.
   */
  public void delete() {
    DefaultMutableTreeNode father;
    TreeNode[] path;
    TreePath p;
    try {
      attributeDefinition.delete();
      // The next sibling, or else the parent, is taken before removal because afterwards this node
      // has no parent and no siblings; it is the node whose path is scrolled to below.
      father = getNextSibling();
      if (father == null) {
        father = (DefaultMutableTreeNode) getParent();
      }
      model.removeNodeFromParent(this);
      model.reload();
      // father is a node that stays in the tree, so getPathToRoot returns its path.
      path = model.getPathToRoot(father);
      p = new TreePath(path);
      if (container != null) {
        container.scrollPathToVisible(p);
      }

      // The drawing is fetched again from the container instead of reusing the one taken at
      // construction, and it is repainted so the diagram reflects the deletion.
      draw = container.getAssociatedDrawing();

      if (draw != null) {
        draw.repaint();
      }

    }
    catch (InvalidDeleteException e) {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Alert window",
                                    JOptionPane.ERROR_MESSAGE);
    }

  }

  //Transferable support
  static DataFlavor dataFlavor;
  static {
    // This static block runs before the flavors array initializer below, so flavors holds the
    // created flavor, or null if creation failed. The flavor string names the QAttributeNode
    // class, the same string QAttributeNode uses.
    try {
      dataFlavor = new DataFlavor(
          "application/x-java-jvm-local-objectref; class=mads.qeditor.tree.QAttributeNode")
          ;
    }
    catch (ClassNotFoundException e) {
      System.out.println("flavour error " + e.getMessage());
    }
  }

  static DataFlavor[] flavors = {
      dataFlavor};

  /**
   * Only this single local-object flavor is accepted, and for it getTransferData returns this node
   * itself.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return (flavor.equals(dataFlavor));
  }

  public Object getTransferData(DataFlavor flavor) throws
      UnsupportedFlavorException,
      IOException {
    if (flavor.equals(dataFlavor)) {
      return this;
    }
    else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

}
