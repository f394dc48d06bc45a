package mads.qeditor.stree;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.svisual.Draw;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.QMessagePanel;
import mads.tstructure.utils.Nameable;

/**
 * Tree of the database schema, on the left of the schema diagram. Its nodes are CustomTreeNodes
 * labelled by the names of their Nameable user objects; it knows the drawing that shows the same
 * schema, and object and relationship type nodes can be dragged onto the query tree.
 */
public class CustomTree extends JTree implements DragGestureListener, DragSourceListener {

    /**
     * Shared by all instances; when false, dragGestureRecognized returns before any drag starts.
     */
    public static boolean DND_ENABLED = false;

    private Draw associatedDrawing;
    private Editor editor;
    private QMessagePanel messagePanel;

    private DragSource dragSource = null;


    public CustomTree(CustomTreeModel model, Editor editor) {
        super(model);
        this.editor = editor;

        // The drag source must exist before the recognizer is created, because
        // dragGestureRecognized starts drags through it.
        dragSource = new DragSource();
        // The drag is started by this tree itself, from a type node, and the query tree copies
        // what it receives.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }


    /**
     * Nodes whose user object is Nameable are shown, and edited, under its name.
     */
    public String convertValueToText(Object value, boolean selected,
                                     boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof Nameable) {
                return ((Nameable) userObject).getName();
            }
        }
        // Other values get JTree's own text for them.
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }


    /**
     * Selects the node and scrolls it into view. A null node selects the root instead.
     */
    public void selectNode(DefaultMutableTreeNode n) {
        // The cast requires the tree's model to be a DefaultTreeModel, since getPathToRoot comes
        // from it.
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        if (model == null)
            return;
        if (n == null)
            n = (DefaultMutableTreeNode) model.getRoot();
        // A model without a root selects nothing.
        if (n == null)
            return;
        TreeNode[] nodes = model.getPathToRoot(n);
        TreePath path = new TreePath(nodes);
        // scrollPathToVisible also expands the ancestors, so the node is viewable before it is
        // selected.
        scrollPathToVisible(path);
        setSelectionPath(path);
    }


    public void setAssociatedDrawing(Draw draw) {
        this.associatedDrawing = draw;
    }

    public Draw getAssociatedDrawing() {
        return associatedDrawing;
    }

    public Editor getEditor() {
        return editor;
    }

    /**
     * Returns the editor's message panel. The panel is made after this tree, and the query tree
     * holds it, so it is looked up there on first use.
     */
    public QMessagePanel getMessagePanel() {
        // Nothing is cached while the lookup fails, so an early call returns null and a later call
        // tries again.
        if (messagePanel == null && editor != null) {
            DNDTree queryTree = editor.getQSTree();
            if (queryTree != null)
                messagePanel = queryTree.getMessagePanel();
        }
        return messagePanel;
    }


    // BEGIN DragGestureListener method

    /**
     * Starts dragging the selected object or relationship type node; the node is its own
     * Transferable.
     */
    public void dragGestureRecognized(DragGestureEvent ev) {
        if (!DND_ENABLED) return;
        // The drag takes the current selection, not the node at the gesture point.
        TreePath path = getSelectionPath();
        if (path == null) return;
        Object selection = path.getLastPathComponent();

        if (selection instanceof ObjectNode || selection instanceof RelationshipNode) {
            // The cast requires ObjectNode and RelationshipNode to implement Transferable.
            dragSource.startDrag(ev, DragSource.DefaultCopyDrop, (Transferable) selection, this);
        }
    }

    // END DragGestureListener method

    // BEGIN DragSourceListener methods

    public void dragDropEnd(DragSourceDropEvent evt) {
    }

    /**
     * The source side reacts to none of the drag events, so these bodies stay empty.
     */
    public void dragEnter(DragSourceDragEvent evt) {
    }

    public void dragExit(DragSourceEvent evt) {
    }

    public void dragOver(DragSourceDragEvent evt) {
    }

    public void dropActionChanged(DragSourceDragEvent evt) {
    }

    // END DragSourceListener methods
}
