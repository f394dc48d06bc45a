/*
 * A JTree that shows a result structure. reloadTree wraps an RRoot in a QRRootNode and a
 * QRCustomTreeModel and links the root to both the model and this tree. It then installs the
 * renderer, the editor and the listeners, and lastly has the root load its children. Labels come
 * from the user object's name whenever that object is Nameable.
 */
package mads.qeditor.rtree;

import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import mads.qeditor.stree.CustomTreeModel;
import mads.qeditor.svisual.Draw;
import mads.qeditor.ui.QMessagePanel;
import mads.qstructure.resultstruct.RRoot;
import mads.tstructure.utils.Nameable;

public class QRCustomTree extends JTree {
	
    Draw associatedDrawing;
    JLabel statusBar;
    QMessagePanel messagePanel;
    CustomTreeModel modelRS;
    RRoot rootType;

    public QRCustomTree(DefaultMutableTreeNode defaultMutableTreeNode) {
        super(defaultMutableTreeNode);
    }
    
    public QRCustomTree(TreeModel newModel) {
        super(newModel);
    }

    /**
     * Nameable user objects, such as the attributes and definitions held by nodes, are shown by
     * their name. Any other value falls back to JTree's default text.
     */
    public String convertValueToText(Object value, boolean selected,
                                     boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if(value != null && value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object userObject = node.getUserObject();
            if(userObject instanceof Nameable) {
                return((Nameable)userObject).getName();
            }
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    /**
     * A null node selects the root instead; either way the model must be a DefaultTreeModel.
     */
    public void selectNode(DefaultMutableTreeNode n) {

        if (n!=null) {
            TreeNode[] t = ((DefaultTreeModel) getModel()).getPathToRoot(n);
            TreePath path = new TreePath(t);
            this.scrollPathToVisible(path);
            this.setSelectionPath(path);
        }
        else {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) this.getModel()).getRoot();
            TreeNode[] t = ((DefaultTreeModel) this.getModel()).getPathToRoot(root);
            TreePath path = new TreePath(t);
            this.setSelectionPath(path);
            this.scrollPathToVisible(path);
        }
    }


    public void reloadTree(RRoot rootType) {

        // With no root the tree gets a placeholder model with one plain node labelled "Result
        // Structure". Listener setup is skipped, and the rootType field keeps its earlier value.
        if (rootType==null) {
            DefaultMutableTreeNode defaultRootNode = new DefaultMutableTreeNode("Result Structure");
            this.setModel(new QRCustomTreeModel(defaultRootNode));
            return;
        }

        this.rootType=rootType;

        QRRootNode qrRootNode = new QRRootNode(rootType);

        QRCustomTreeModel modelQR = new QRCustomTreeModel(qrRootNode);
        // The root gets its model and container before the reload at the end, so the nodes it
        // builds can reach both.
        qrRootNode.setModel(modelQR);
        qrRootNode.setContainer(this);


        this.setModel(modelQR);
        this.setRootVisible(true);

        this.setAutoscrolls(true);
        // Single selection means getSelectionPath gives the one row that QRCustomMouseAdapter
        // checks clicks against.
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setEditable(false);
        this.setCellRenderer(new QRCustomTreeCellRenderer());
        // The mouse and expand listeners of an earlier reload are removed first, so repeated
        // reloads do not stack them.
        for (MouseListener l : this.getMouseListeners())
            if (l instanceof QRCustomMouseAdapter) this.removeMouseListener(l);
        for (TreeWillExpandListener l : this.getTreeWillExpandListeners())
            if (l instanceof QRCustomTreeWillExpandListener) this.removeTreeWillExpandListener(l);
        this.addMouseListener( new QRCustomMouseAdapter() );
        // The editor never starts, since its isCellEditable always returns false and the tree is
        // set not editable.
        this.setCellEditor(new QRCustomTreeCellEditor(this, new QRCustomTreeCellRenderer()));

        this.addTreeWillExpandListener(new QRCustomTreeWillExpandListener());
        this.putClientProperty("JTree.lineStyle", "Angled");


        ToolTipManager.sharedInstance().registerComponent(this);

        // Loading comes last, after the model and the listeners are in place.
        qrRootNode.reload();
    }


}
