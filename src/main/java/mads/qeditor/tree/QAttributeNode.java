/*
 * Shows an attribute of an object type or a relationship type as a tree node labelled with the
 * attribute's name. Its children are one QAttributeDefNode per definition of the attribute; they
 * are built at construction and rebuilt whenever loadDefinitions is called again, such as on a
 * click in the tree. The node has a popup menu with Remove and Hide, can delete its attribute from
 * both the schema and the tree, and can be dragged as a Transferable carrying itself. Either
 * constructor needs a non-null container, because the drawing is read from it first.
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
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QAttributeNode
    extends QCustomTreeNode implements Transferable {

  private QAttribute attribute;
  /**
   * Only one of ownerObject and ownerRelationship is set, depending on which constructor is used;
   * the other stays null.
   */
  public QObjectType ownerObject;
  public QRelationshipType ownerRelationship;
  public QAttributeDef ownerAttributeComplex;
  public QAttributeNode attributeNode;
  private TList attributes = new TList();
  private TSchema schema;
  private String name;
  private TRepresentation repres = null;

  private QCustomTreeModel model;

  private QSchema qschema;

  private DrawWS draw;

  private int i = 1;
  private JPopupMenu popup = new JPopupMenu();

  /**
   * The schema is taken from the owning type. The attribute becomes the user object, which the
   * mouse adapter inspects to choose this node's menu and properties.
   */
  public QAttributeNode(QAttribute attribute, QObjectType ownerObject,
                        QCustomTreeModel model, DNDTree container) {
    super( ( (QProperty) attribute).getName());
    this.attribute = attribute;
    this.ownerObject = ownerObject;
    this.model = model;
    this.container = container;
    draw = container.getAssociatedDrawing();
    qschema = ( (QType) this.ownerObject).getOwner();

    if (this.ownerObject == null) {
      System.out.println("Object owner invalid");
    }
    super.setUserObject(attribute);

    loadDefinitions();
    initPopupMenu();
  }

  public QAttributeNode(QAttribute attribute,
                        QRelationshipType ownerRelationship,
                        QCustomTreeModel model, DNDTree container) {
    super( ( (QProperty) attribute).getName());
    this.attribute = attribute;
    this.ownerRelationship = ownerRelationship;
    this.model = model;
    this.container = container;
    draw = container.getAssociatedDrawing();
    qschema = ( (QType) this.ownerRelationship).getOwner();

    if (this.ownerRelationship == null) {
      System.out.println("Object owner invalid");
    }
    super.setUserObject(attribute);

    loadDefinitions();
    initPopupMenu();
  }

  /**
   * The attribute is deleted in the schema first; an InvalidDeleteException leaves the tree as it
   * is and shows the message in an error dialog. After removal, the tree reloads, scrolls to the
   * captured neighbour and repaints the drawing.
   */
  public void delete() {
    DefaultMutableTreeNode father;
    TreeNode[] path;
    TreePath p;
    try {
      attribute.delete();
      // The next sibling, or else the parent, is captured before removal, while the node still
      // has them; it stays in the tree.
      father = getNextSibling();
      if (father == null) {
        father = (DefaultMutableTreeNode) getParent();
      }
      model.removeNodeFromParent(this);
      model.reload();
      path = model.getPathToRoot(father);
      p = new TreePath(path);
      if (container != null) {
        container.scrollPathToVisible(p);
      }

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

  public void setContainer(DNDTree tree) {
    super.setContainer(tree);
  }

  /**
   * Rebuilds the definition children from scratch. Labels depend on the count: a single definition
   * is labelled "Definition", while three are labelled "Definition 1", "Definition 2" and
   * "Definition 3" in iteration order.
   */
  public void loadDefinitions() {
    QAttributeDefNode q;
    removeAllChildren();
    if (attribute == null) {
      return;
    }
    TList defs = attribute.getDefinitions();
    Iterator it = defs.iterator();
    String token = "";
    // This counter shadows the field of the same name and restarts at zero on every call.
    int i = 0;
    while (it.hasNext()) {
      QAttributeDef d = (QAttributeDef) it.next();
      i = i + 1;
      if (defs.size() == 1) {
        token = "Definition";
      }
      else {
        token = "Definition " + i;
      }
      q = new
          QAttributeDefNode(d, token, model, container);
      this.add(q);

    }
    // The structure change is announced only once the node is attached. During construction the
    // node has no parent yet, so no event fires.
    if (model != null && getParent() != null) {
      model.nodeStructureChanged(this);
    }
  }

  /**
   * Hide starts checked when the attribute is not visible. Its action receives the checkbox, the
   * attribute and the drawing; Remove goes through the model's delete-attribute action.
   */
  private void initPopupMenu() {
    JMenuItem j;
    JCheckBoxMenuItem hideAttributeAction;

    popup = new JPopupMenu();
    j = new JMenuItem("Remove");
    j.setAction(new QActionRepository.DeleteAttribute(this, model));
    popup.add(j);

    popup.addSeparator();
    hideAttributeAction = new JCheckBoxMenuItem("Hide", !
                                                (attribute.getVisibility()));
    hideAttributeAction.setAction(new QActionRepository.HideAttributeAction(
        hideAttributeAction,
        attribute, draw));
    popup.add(hideAttributeAction);

  }

  public JPopupMenu getPopupMenu() {
    return popup;
  }

  //Transferable support
  static DataFlavor dataFlavor;
  static {
    // This static block runs before the flavors initializer below, so flavors holds the created
    // flavor, or null if creation failed.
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
