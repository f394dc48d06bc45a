/*
 * Handles mouse events on the editor's DNDTree. A plain single click inside the selected row loads
 * the properties panel for that node's model object and refreshes children. Group rows labelled
 * Attributes, Representations, Identifiers, Roles or Links reload that collection on their parent
 * node, and attribute, geometry, status and method nodes reload their definitions. Press and
 * release both choose the selected node's popup menu and show it if the event is the platform's
 * popup trigger. The tree, model, popup and selected node are held in fields that each event
 * overwrites.
 */
package mads.qeditor.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qeditor.ui.PropertiesPanel;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMethod;
import mads.tstructure.utils.Nameable;

public class QCustomMouseAdapter
    extends MouseAdapter {
  private DNDTree tree;
  private QCustomTreeModel model; //custom model
  private JPopupMenu popup = new JPopupMenu();
  private DefaultMutableTreeNode selectedNode;
  private PropertiesPanel pp;

  public QCustomMouseAdapter() {
  }

  /**
   * Clicks from other sources are ignored. The tree's model must be a QCustomTreeModel, and the
   * tree's message panel supplies the properties panel.
   */
  public void mouseClicked(final MouseEvent e) {
    if (!(e.getSource() instanceof DNDTree)) {
      return;
    }

    tree = (DNDTree) e.getSource();
    model = (QCustomTreeModel) tree.getModel();

    //Caso pannellino esplicativo in basso!
    pp = tree.getMessagePanel().pProperties;

    // Right clicks and double clicks skip everything below. A click counts only if it lands within
    // the bounds of the currently selected row; with no selection the bounds are null and the
    // method returns.
    if (!SwingUtilities.isRightMouseButton(e) && e.getClickCount() < 2) {

      Rectangle rr = tree.getPathBounds(tree.getSelectionPath());
      if (rr == null) {
        return;
      }
      if (rr.contains(e.getPoint())) {
        QObjectType q;
        QRelationshipType r;
        QSchema s;
        QAttribute q_a;
        DefaultMutableTreeNode t = (DefaultMutableTreeNode) tree.
            getLastSelectedPathComponent();
        // These type checks do not exclude the later ones. For example, an attribute node loads
        // its properties here and then reloads its definitions further down.
        if (t.getUserObject() instanceof QObjectType) {
          q = (QObjectType) t.getUserObject();
          pp.loadObjProps(q);
        }

        if (t.getUserObject() instanceof QRelationshipType) {
          r = (QRelationshipType) t.getUserObject();
          pp.loadRelProps(r);
        }

        if (t.getUserObject() instanceof QAttribute) {
          q_a = (QAttribute) t.getUserObject();
          pp.loadAttProps(q_a);

        }

        if (t.getUserObject() instanceof QSchema) {
          s = (QSchema) t.getUserObject();
          pp.loadSchemaProps(s);
        }

        // Group rows are recognised by their exact label. After the parent's collection is
        // reloaded the method returns, so no later checks run; a "Roles" row is handled only under
        // a relationship type.
        if (t.toString().compareTo("Attributes") == 0) {
          if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
              QObjectType) {
            //esegue il reload di tutti gli attributi collegati all'oggetto
            ( (QObjectNode) t.getParent()).reloadAttributes();
            return;
          }
          else if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
                   QRelationshipType) {
            //esegue il reload di tutti gli attributi collegati all'istanza
            ( (QRelationshipNode) t.getParent()).reloadAttributes();
            return;
          }
        }

        if (t.toString().compareTo("Representations") == 0) {
          if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
              QObjectType) {
            ( (QObjectNode) t.getParent()).reloadRepresentations();
            return;
          }
          else if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
                   QRelationshipType) {
            ( (QRelationshipNode) t.getParent()).reloadRepresentations();
            return;
          }
        }

        if (t.toString().compareTo("Identifiers") == 0) {
          if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
              QObjectType) {
            ( (QObjectNode) t.getParent()).reloadIdentifiers();
            return;
          }
          else if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
                   QRelationshipType) {
            ( (QRelationshipNode) t.getParent()).reloadIdentifiers();
            return;
          }
        }

        if (t.toString().compareTo("Roles") == 0) {
          if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
              QRelationshipType) {
            ( (QRelationshipNode) t.getParent()).reloadRoles();
            return;
          }
        }

        if (t.toString().compareTo("Links") == 0) {
          if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
              QObjectType) {
            ( (QObjectNode) t.getParent()).reloadLinkedItems();
            return;

          }
          else if ( ( (QCustomTreeNode) t.getParent()).getUserObject() instanceof
                   QRelationshipType) {
            ( (QRelationshipNode) t.getParent()).reloadLinkedItems();
            return;
          }
        }

        // These reloads are chosen by node class rather than by label, and they run after the
        // properties panel has been loaded.
        if (t instanceof QAttributeNode) {
          ( (QAttributeNode) t).loadDefinitions();
        }
        if (t instanceof QGeometryNode) {
          ( (QGeometryNode) t).loadDefinitions();
        }
        if (t instanceof QStatusNode) {
          ( (QStatusNode) t).loadDefinitions();
        }

        if (t instanceof QMethodNode) {
          ( (QMethodNode) t).loadDefinitions();
        }
      }
    }
  }

  /**
   * Popup triggers fire on press on some platforms and on release on others, so both handlers
   * choose the menu and let maybeShowPopup decide whether to show it.
   */
  public void mouseReleased(MouseEvent e) {
    tree = (DNDTree) e.getSource();
    if (! (tree.isSelectionEmpty())) {

      selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

      setAvailablePopup(selectedNode);
      if (popup != null) {
        maybeShowPopup(e);
      }
    }
  }

  public void mousePressed(MouseEvent e) {
    if (!(e.getSource() instanceof JTree)) {
      return;
    }
    tree = (DNDTree) e.getSource();
    if (! (tree.isSelectionEmpty())) {

      selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

      setAvailablePopup(selectedNode);
      if (popup != null) {
        maybeShowPopup(e);
      }
    }
  }

  /**
   * Shows the chosen menu at the click position only when the event is a popup trigger; both
   * callers check first that popup is not null.
   */
  public void maybeShowPopup(final MouseEvent e) {

    if (e.isPopupTrigger()) {

      popup.show(e.getComponent(), e.getX(), e.getY());

    }
  }

  /**
   * Chooses the menu from the node's user object and, for types, from the label of the parent row.
   * Methods, identifiers and unmatched objects set popup to null, so the callers show nothing.
   */
  private void setAvailablePopup(final DefaultMutableTreeNode currentNode) {
    if (currentNode == null) {
      return;
    }
    if (currentNode.getUserObject() == null) {
      return;
    }

    if (currentNode.getUserObject() instanceof QObjectType) {

      // An object type under a "Supertypes" or "Subtypes" row is a linked is-a entry, so that
      // node's menu is used; otherwise the node is cast to QObjectNode.
      if (currentNode.getParent() != null) {
        if (currentNode.getParent().toString().compareTo("Supertypes") == 0) {
          popup = ( (QLinkedIsaTypeNode) selectedNode).getPopupMenu();
          return;
        }
        else if (currentNode.getParent().toString().compareTo("Subtypes") == 0) {
          popup = ( (QLinkedIsaTypeNode) selectedNode).getPopupMenu();
          return;
        }
      }
      popup = ( (QObjectNode) selectedNode).getPopupMenu();
      return;
    }

    if (currentNode.getUserObject() instanceof QRelationshipType) {

      if (currentNode.getParent().toString().compareTo("Supertypes") == 0) {
        popup = ( (QLinkedIsaTypeNode) selectedNode).getPopupMenu();
        return;
      }
      else if (currentNode.getParent().toString().compareTo("Subtypes") == 0) {
        popup = ( (QLinkedIsaTypeNode) selectedNode).getPopupMenu();
        return;
      }
      popup = ( (QRelationshipNode) selectedNode).getPopupMenu();
      return;
    }

    // The attribute's name decides the node class. "Geometry" and "Life Cycle", compared ignoring
    // case, belong to geometry and status nodes, and any other name is an ordinary attribute node.
    if ( (currentNode.getUserObject() instanceof QAttribute) &&
        ( (Nameable) currentNode.getUserObject()).getName().
        compareToIgnoreCase("Geometry") != 0 &&
        ( (Nameable) currentNode.getUserObject()).getName().
        compareToIgnoreCase("Life Cycle") != 0) {
      popup = ( (QAttributeNode) selectedNode).getPopupMenu();
      return;
    }
    if ( (currentNode.getUserObject() instanceof QAttribute) &&
        ( (Nameable) currentNode.getUserObject()).getName().
        compareToIgnoreCase("Geometry") == 0
        ) {
      popup = ( (QGeometryNode) selectedNode).getPopupMenu();
      return;
    }
    if ( (currentNode.getUserObject() instanceof QAttribute) &&
        ( (Nameable) currentNode.getUserObject()).getName().
        compareToIgnoreCase("Life Cycle") == 0
        ) {
      popup = ( (QStatusNode) selectedNode).getPopupMenu();
      return;
    }
    // Methods and identifiers have no menu, so popup is set to null.
    if (currentNode.getUserObject() instanceof TMethod) {
      popup = null;
      return;
    }
    if (currentNode.getUserObject() instanceof TIdentifier) {
      popup = null;
      return;
    }
    if (currentNode.getUserObject() instanceof QAttributeDef) {
      popup = ( (QAttributeDefNode) selectedNode).getPopupMenu();
      return;
    }

    // Any user object not matched above gets no menu.
    popup = null;
    return;
  }

}
