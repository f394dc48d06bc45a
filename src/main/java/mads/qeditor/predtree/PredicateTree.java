/*
 * Shows the current query's selection predicate as a Swing tree, mirroring the formula's BTNode
 * structure node by node. reloadTree rebuilds a fresh model from the editor's schema each time.
 * With no schema it shows a placeholder root; with an empty elementary-predicate list it shows one
 * "No predicate" child; otherwise it copies the formula depth-first, left before right. The root
 * is hidden, so its children appear as top-level entries. The tree is its own drag source and drop
 * target. A drag sends the selected node as the payload, and an accepted drop reads the data but
 * leaves the tree unchanged.
 */
package mads.qeditor.predtree;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.ui.Editor;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.AlgExpression;
import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.Operator;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;

@SuppressWarnings("serial")
public class PredicateTree extends JTree implements DropTargetListener,
DragSourceListener, DragGestureListener{
	/**
	 * Read only in dragGestureRecognized. When false, drag gestures are ignored.
	 */
	private static boolean DND_ENABLED = true;

	DropTarget dropTarget = null;
	DragSource dragSource = null;
  
	private Editor editor = null;
	private CustomTreeNode root = null;
	/**
	 * A new model is created on every reload instead of editing this one in place.
	 */
	private DefaultTreeModel model;
	
	private QSchema qSchema=null;
	private Query query=null;
	private AlgExpression algExpression = null;
	private Operator oper=null;
	private Selection selection=null;
	private Predicate predicate=null;
	
	
  // Construct a Tree View of the data
  public PredicateTree(Editor editor) {
    super();
    this.editor = editor;
    setCellRenderer(new CustomTreeCellRenderer());
    setAutoscrolls(true);
    
    // Set the lines between the nodes..
    putClientProperty("JTree.lineStyle", "Angled");
    // Add a MouseListener to the Tree
    addMouseListener(new CustomMouseAdapter());
    // Add a TreeWillExpandListener to the Tree
    addTreeWillExpandListener(new CustomTreeWillExpandListener());
	
 	
    // This placeholder root stays hidden by setRootVisible(false), so the tree looks empty until
    // reloadTree runs.
    root = new CustomTreeNode("No Predicate defined",this);
    model = new DefaultTreeModel(root);
    this.setModel(model);

    this.setShowsRootHandles(true);
    this.setRootVisible(false);
    
    /*  Drag'n Drop stuff */
	 dropTarget = new DropTarget(this, this);
	 dragSource = new DragSource();
     // Gestures on the tree allowing copy or move call back dragGestureRecognized on this same
     // object.
     dragSource.createDefaultDragGestureRecognizer(this,
	              DnDConstants.ACTION_COPY_OR_MOVE, this);
  }
  
  /**
   * Must be called after the editor's schema or query changes. Nodes from earlier loads are
   * discarded, not reused.
   */
  public void reloadTree() {
    qSchema=editor.getQschema();
    if(qSchema==null){
    	System.out.println("qschema is null "+qSchema);
    	root = new CustomTreeNode("No Predicate defined",this);
    	model = new DefaultTreeModel(root);
    	this.setModel(model);
    	return;
    }
    // The root wraps the schema object itself. Children are attached before the model is built, so
    // the model sees the complete tree.
    root=new CustomTreeNode(qSchema,this);
    reloadElemPredicates();
    
    model = new DefaultTreeModel(root);
	this.setModel(model);
    model.reload(root);
  }

  /**
   * Uses the same chain as the drawing panel. A missing link or a non-Selection operator leaves
   * the root with no children.
   */
  private void reloadElemPredicates() {
	  if(qSchema==null) return;
	  query=qSchema.getQuery();
	  if(query==null) return;
	  algExpression=query.getAlgebraExpression();
	  if(algExpression==null) return;
	  oper=algExpression.getOperator();
	  if(oper==null) return;
	  if(oper instanceof Selection){
		  selection=(Selection)oper;
		  predicate=selection.getPredicate();
		  if(predicate==null) return;
		  // Unlike a null predicate, which adds nothing, an empty elementary-predicate list adds a
		  // visible "No predicate" entry.
		  if(((LinkedList) predicate.getElemPredicates()).size()==0){
                  CustomTreeNode pNode = new CustomTreeNode("No predicate", this);
                  root.add(pNode);
                  return;
		  }
		  
		  BTNode node=predicate.getFormula().getTreeRoot();
		  if(node==null) return;
	      addPredicateNode(node,root);
	  }
  }
  
  /**
   * Preorder copy: each BTNode becomes a child of pNode, and its left subtree is added before its
   * right. For A AND B, the connector node gets children A then B.
   */
  private void addPredicateNode(BTNode node, CustomTreeNode pNode) {
	  CustomTreeNode cNode = new CustomTreeNode(node, this);
	  pNode.add(cNode);
	  if(node.getLeft()!=null)
		  addPredicateNode(node.getLeft(),cNode);
	  if(node.getRight()!=null)
		  addPredicateNode(node.getRight(),cNode);
  }

  /**
   * A null argument selects the hidden root, which clears any visible selection focus. Otherwise
   * the node's path is scrolled into view and selected.
   */
  public void selectNode(CustomTreeNode ctNode){
	  if(ctNode!=null){
	  // getPathToRoot walks parent links, so ctNode should belong to the current model built by
	  // reloadTree.
	  TreeNode[] tnode = ((DefaultTreeModel) this.getModel()).getPathToRoot(ctNode);
	  TreePath tp = new TreePath(tnode);
	  this.scrollPathToVisible(tp);
	  this.setSelectionPath(tp);	
	  }
	  else{
	  CustomTreeNode root = (CustomTreeNode) ((DefaultTreeModel) getModel()).getRoot();
	  TreeNode[] tnode = ((DefaultTreeModel) this.getModel()).getPathToRoot(root);
	  TreePath tp = new TreePath(tnode);
	  this.setSelectionPath(tp);
	  this.scrollPathToVisible(tp);
	  }
  }
  
  /* DnD stuff */
  
  
  /**
   * Drop actions
   */
	public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
	}
	
	public void dragExit(DropTargetEvent dropTargetEvent) {
	}
	
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
	}
	
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
	}


	
  /**
   * Drag Actions
   */

	public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		if (!DND_ENABLED) {
			return;
		}
		// The payload is the current selection, not necessarily the node under the gesture.
		TreePath treePath = this.getSelectionPath();
		Object o = treePath == null ? null : treePath.getLastPathComponent();
		if (o != null && o instanceof CustomTreeNode) {
			// The cast relies on CustomTreeNode implementing Transferable. The node itself
			// supplies the data flavors.
			Transferable transferable = (Transferable) o;
			// The drag starts with the copy cursor, and this tree is the source listener, whose
			// callbacks are all empty.
			dragSource.startDrag(dragGestureEvent,
					DragSource.DefaultCopyDrop, transferable, this);

        } else {
			System.out.println("nothing was selected");
		}
	}

	public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
	}

	public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dragExit(DragSourceEvent dragSourceEvent) {
	}

	public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
	}

	public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
	}

	/**
	 * Only the first offered flavor is checked. An accepted drop is reported complete after its
	 * data and location are read, and both are discarded. Read failures reject the drop.
	 */
	public void drop(DropTargetDropEvent dropTargetDropEvent) {
		try {
			Transferable tr = dropTargetDropEvent.getTransferable();
			if (tr.isDataFlavorSupported(tr.getTransferDataFlavors()[0])) {
				dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY);
				tr.getTransferData(tr.getTransferDataFlavors()[0]);
				dropTargetDropEvent.getLocation();
				dropTargetDropEvent.getDropTargetContext().dropComplete(true);

			} else {
                dropTargetDropEvent.rejectDrop();
			}
		} catch (IOException io) {
			io.printStackTrace();
			System.err.println("Exception" + io.getMessage());
			dropTargetDropEvent.rejectDrop();
		} catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
			System.err.println("Exception" + ufe.getMessage());
			dropTargetDropEvent.rejectDrop();
		}
	}
  
}
