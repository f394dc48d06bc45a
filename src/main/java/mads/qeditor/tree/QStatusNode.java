/*
 * Shows the life-cycle attribute of an object type or a relationship type in the tree, with one
 * child per attribute definition. Either constructor stores the owner, model and container, then
 * builds the definition children through loadDefinitions. Only the object-type constructor also
 * builds the Remove and Hide popup menu. delete removes the attribute from the model first and
 * changes the tree only if that succeeds. Like the relationship node, it is its own Transferable
 * for drags within the JVM.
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
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QStatusNode extends QCustomTreeNode implements Transferable {
    private QObjectType ownerObject;
    private QRelationshipType ownerRelationship;
    private QAttribute attribute;    
    private static String statusName = "Life Cycle";    
    private QCustomTreeModel model;
    private DrawWS draw;
    private JPopupMenu popup = new JPopupMenu();
    
    /**
     * The flavor names the QRelationshipNode class, so this node and relationship nodes produce
     * equal flavor values.
     */
    static DataFlavor dataFlavor;
    static {
        try {
            dataFlavor = new DataFlavor(
                    DataFlavor.javaJVMLocalObjectMimeType
                    + ";class=mads.qeditor.tree.QRelationshipNode");
        } catch (ClassNotFoundException e) {
            System.out.println("flavour error " + e.getMessage());
            dataFlavor = null;
        }
    }
    static DataFlavor flavors[] = {dataFlavor};
    
    public QStatusNode(QAttribute attribute,
            QObjectType ownerObject,
            QCustomTreeModel modelTree,
            DNDTree dndTree) {
        super(((QProperty)attribute).getName());
        this.attribute = attribute;
        this.ownerObject = ownerObject;
        this.draw = dndTree.getAssociatedDrawing();
        
        if (this.ownerObject == null) {
            System.out.println("Object owner invalid");
        }
        
        this.setUserObject(attribute);
        // The model and container are set before loadDefinitions, which passes both to each
        // definition node and calls model.reload.
        this.model = modelTree;
        this.container = dndTree;
        this.loadDefinitions();
        this.initPopupMenu();
                
    }
    
    /**
     * This constructor does not call initPopupMenu, so getPopupMenu returns the empty menu created
     * with the field.
     */
    public QStatusNode(QAttribute attribute,
            QRelationshipType ownerRelationship,
            QCustomTreeModel modelTree,
            DNDTree dndTree) {            
        super(((QProperty)attribute).getName());
        this.attribute = attribute;
        this.ownerRelationship = ownerRelationship;
        this.draw = dndTree.getAssociatedDrawing();
        
        if (this.ownerRelationship == null) {
            System.out.println("Object owner invalid");
        }
        
        this.setUserObject(attribute);
        this.model = modelTree;
        this.container = dndTree;
        this.loadDefinitions();
        
    }
    
    /**
     * Initializes the popup menu.
     */
    private void initPopupMenu() {
        
        this.popup = new JPopupMenu();
        
        popup.addSeparator();
        
        JMenuItem del = new JMenuItem("Remove");
        del.setAction(new QActionRepository.DeleteAttribute(this, this.model));
        this.popup.add(del);
        
        popup.addSeparator();
        
        JCheckBoxMenuItem hide = new JCheckBoxMenuItem("Hide");
        hide.setAction(new QActionRepository.HideAttributeAction(hide, attribute, draw));
        
        this.popup.add(hide);
    }
    
    /**
     * Returns Popup menu
     * @return JPopupMenu
     */
    public JPopupMenu getPopupMenu() {
        return this.popup;
    }
    
    /**
     * Rebuilds the children from the attribute's definitions and reloads the model below this
     * node; with a null attribute it only clears them.
     */
    public void loadDefinitions() {        
        this.removeAllChildren();
        
        if (attribute == null) {
            return;
        }
        
        TList definitions = (TList)attribute.getDefinitions();
        QAttributeDef attributeDefinition;
        
        Iterator iter = definitions.iterator();
        
        String name = "";
        QAttributeDefNode defNode;
        int i = 0;
        
        while (iter.hasNext()) {
            attributeDefinition = (QAttributeDef) iter.next();
            i++;
                        
            // A single definition is labelled just Definition; with three definitions the labels
            // are Definition 1, Definition 2 and Definition 3.
            if (definitions.size() == 1) {
                name = "Definition";
            } else {
                name = "Definition " + i;
            }
            defNode = new QAttributeDefNode(attributeDefinition, name, this.model ,this.container);
            this.add(defNode);
        }      
        
        model.reload(this);
    }
    
    /**
     * Deletes the attribute in the model first. If that throws InvalidDeleteException, the tree is
     * left unchanged and the message is shown in an error dialog.
     */
    public void delete() {
        TreeNode[] node;
        TreePath path;        
        
        try {
            attribute.delete();
            // The next sibling, or the parent when this is the last child, is found before
            // removal, because removing the node detaches it from its parent. The view then
            // scrolls to that node.
            TreeNode next = (this.getNextSibling() != null) ? this.getNextSibling() : this.getParent();
            this.model.removeNodeFromParent(this);
            this.model.reload();
            node = model.getPathToRoot(next);
            path = new TreePath(node);
            if (this.container != null) {
                this.container.scrollPathToVisible(path);
            }
            // The drawing is read again from the container and repainted, so the diagram is
            // redrawn after the removal.
            this.draw = ((DNDTree)this.container).getAssociatedDrawing();
            if (this.draw != null) {
                this.draw.repaint();
            }
            
        } catch (InvalidDeleteException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);            
        }
    }
    
    
    public boolean isDataFlavorSupported(DataFlavor df) {
        return df.equals(dataFlavor);
    }
    
    public Object getTransferData(DataFlavor df) throws
            UnsupportedFlavorException, IOException {
        if (df.equals(dataFlavor)) {
            // Returns this node itself, not a copy.
            return this;
        } else {
            throw new UnsupportedFlavorException(df);
        }
    }
    
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    
}
