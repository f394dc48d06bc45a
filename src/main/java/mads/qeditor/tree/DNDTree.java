/*
 * Swing tree that holds the query schema being built from a domain schema. Domain object and
 * relationship types arrive from a drop, whether as schema-tree nodes, drawing symbols or bare T
 * types, or from duplicate calls. Each becomes a new query type: it is inserted under the model
 * root and, when a DrawWS is associated, drawn there with its supertypes, isa links and roles.
 * newQSchema must run first, since adding with no query schema prints a message and returns. The
 * add, duplicate and remove operations first offer to unset the query root through unSetRoot.
 * objNodes and relNodes record the inserted nodes so removals can find them again, and load
 * rebuilds the tree from saved drawing symbols.
 */
package mads.qeditor.tree;

import java.awt.Point;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.rtree.QRCustomTree;
import mads.qeditor.stree.CustomTreeModel;
import mads.qeditor.stree.ObjectNode;
import mads.qeditor.stree.RelationshipNode;
import mads.qeditor.svisual.ObjectSymbol;
import mads.qeditor.svisual.RelationshipSymbol;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.PredicatePanel;
import mads.qeditor.ui.QMessagePanel;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QAbstractSymbol;
import mads.qeditor.visual.QObjectSymbol;
import mads.qeditor.visual.QRelationshipSymbol;
import mads.qeditor.visual.QTypeSymbol;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.IsaDefException;

/**
 * Acts both as the drop target for types dragged in and as the drag source for the query nodes it
 * shows; the three listener interfaces are all implemented by this one object.
 */
public class DNDTree extends JTree implements DropTargetListener, DragSourceListener, DragGestureListener {
	
	/**
	 * Static, so one switch covers every instance; only dragGestureRecognized reads it.
	 */
	private static boolean DND_ENABLED = true;

	DropTarget dropTarget = null;
	DragSource dragSource = null;
	
	private CustomTreeModel modelDBS;  //this attribute is the schema model -- the tree on the right
	private DefaultMutableTreeNode rootDBS = null; //this is the root for the schema model -- the tree on the right
	private DefaultMutableTreeNode root = null; //this is the root for the query model -- the tree on the left
	
	/**
	 * Replaced by every newQSchema call; the tree always displays whichever instance was set last.
	 */
	private QCustomTreeModel model;

	/**
	 * Every object node inserted here is recorded, so removeObjectNode can look it up by its user
	 * object.
	 */
	private TList objNodes = new TList();
	/**
	 * Relationship nodes are recorded the same way; removeObjectNode also scans this list to prune
	 * relationships that left the schema.
	 */
	private TList relNodes = new TList();

	DrawWS associatedDrawing;
	QSchema querySchema = null;

	QMessagePanel messagePanel;

	private Editor editor;

	private QSchemaNode qSchemaNode;

	public DNDTree(Editor e, CustomTreeModel mdbs) {

		this.modelDBS = mdbs; //model of the schema
		this.editor = e;

		// The clone shares the schema root's user object, so the empty query tree shows the same
		// root until newQSchema installs a schema node as root.
		this.rootDBS = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) modelDBS.getRoot()).clone();; //we open the tree for the schema entity
		rootDBS.removeAllChildren();  //we remove all the children.
		this.setCellRenderer(new QCustomTreeCellRenderer());
		this.setAutoscrolls(true);
		this.putClientProperty("JTree.lineStyle", "Angled"); //to add the vertical lines

		this.addMouseListener(new QCustomMouseAdapter());
		this.addTreeWillExpandListener(new QCustomTreeWillExpandListener());

		//for the model of the tree of the query we use rootDBS -- or in other words the tree entity itself
		this.model = new QCustomTreeModel(rootDBS);  
		this.setModel(model);
		this.setShowsRootHandles(true);

		//---- this is required for the DragAndDrop
		dropTarget = new DropTarget(this, this);
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer (this, DnDConstants.ACTION_MOVE, this);
		//---- end
	}

	/*******************************************************************
	 * Called when a new domain schema is loaded
	 * 
	 * @param schema a new domain schema
	 ******************************************************************/
	public void newQSchema(TSchema schema) { //schema is from the domain
		
		// a new query schema is created
		this.querySchema = new QSchema(schema); //we create a new empty query schema originating from the one in the domain
		// The schema node becomes the root of a fresh model, so nodes of the previous query no
		// longer belong to it and both lists are emptied.
		this.qSchemaNode = new QSchemaNode(querySchema);
		this.model = new QCustomTreeModel(qSchemaNode);
		objNodes.clear();
		relNodes.clear();
		
		this.setModel(model);
	}
	
	/**
	 * Used by load to adopt an existing query schema; unlike the public overload it leaves
	 * objNodes and relNodes as they are.
	 */
	private void newQSchema(QSchema qSchema) {
		
		// the given query schema becomes the current one
		this.querySchema = qSchema; 
		this.qSchemaNode = new QSchemaNode(this.querySchema);
		this.model = new QCustomTreeModel(qSchemaNode);
		
		this.setModel(model);
		
	}
	public QSchema getQSchema() {
		return querySchema;
	}

	// -----------------BEGIN DragAndDrop methods ------------------------//
	// BEGIN DropTargetListener methods

	public void dragEnter(DropTargetDragEvent evt) {
	}

	public void dragExit(DropTargetEvent evt) {
	}

	public void dragOver(DropTargetDragEvent evt) {
	}

	/**
	 * Only the first data flavor offered is checked and read; the drop is accepted as a copy and
	 * the payload goes to addElement, which ignores payload classes it does not know.
	 */
	public void drop(DropTargetDropEvent evt) {
		try {
			Transferable tr = evt.getTransferable();
			if (tr.isDataFlavorSupported(tr.getTransferDataFlavors()[0])) {
				evt.acceptDrop(DnDConstants.ACTION_COPY);
				Object sourceObject = tr.getTransferData(tr
						.getTransferDataFlavors()[0]);
				Point location = evt.getLocation();
				addElement(evt.getLocation(), sourceObject);
				evt.getDropTargetContext().dropComplete(true);
			} else {
				evt.rejectDrop();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Exception" + e.getMessage());
			evt.rejectDrop();
		} catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
			System.err.println("Exception" + ufe.getMessage());
			evt.rejectDrop();
		}
	}

	public void dropActionChanged(DropTargetDragEvent evt) {
	}

	// END DropTargetListener methods

	// BEGIN DragGestureListener method
	public void dragGestureRecognized(DragGestureEvent ev) {
		// A drag starts only when the switch is on and a path is selected.
		if (!DND_ENABLED) return;
		if (this.getSelectionPath() == null) return;  
		Object selection = this.getSelectionPath().getLastPathComponent();

		// Only the four query node classes may be dragged; the cast below relies on them
		// implementing Transferable.
		if ( (selection != null) &&
				( (selection instanceof QObjectNode) ||
						(selection instanceof QRelationshipNode) ||
						(selection instanceof QAttributeDefNode) ||
						(selection instanceof QIdentifierNode)) ) {
			dragSource.startDrag(ev, DragSource.DefaultCopyDrop,
					(Transferable) selection, this);
		} else {
			System.out.println("nothing was selected");
		}
	}

	// END DragGestureListener method

	// BEGIN DragSourceListener methods

	public void dragDropEnd(DragSourceDropEvent evt) {
	}

	public void dragEnter(DragSourceDragEvent evt) {
	}

	public void dragExit(DragSourceEvent evt) {
	}

	public void dragOver(DragSourceDragEvent evt) {
	}

	public void dropActionChanged(DragSourceDragEvent evt) {
	}

	// END DragSourceListener methods

	// -----------------END DragAndDrop methods ------------------------//

	public void addElement(Point p, Object el) { 
		// Schema-tree nodes and drawing symbols are unwrapped to their user object, while bare T
		// types pass straight through; all six branches end in one of the two add methods, and any
		// other payload does nothing.
		if (el instanceof ObjectNode) {
			this.addObjectNode((TObjectType) ((ObjectNode) el).getUserObject() );  //first we add the node itself
		} else if (el instanceof RelationshipNode) {
			addRelationshipNode((TRelationshipType) ((RelationshipNode) el).getUserObject() );  //first we add the node itself			
		} else if (el instanceof ObjectSymbol) {
			this.addObjectNode((TObjectType) ((ObjectSymbol) el).getUserObject() ); //first we add the node itself
		} else if (el instanceof RelationshipSymbol) {
			addRelationshipNode((TRelationshipType) ((RelationshipSymbol) el).getUserObject() ); //first we add the node itself
		} else if (el instanceof TObjectType) {
			this.addObjectNode((TObjectType) el ); //first we add the node itself

		} else if (el instanceof TRelationshipType) {
			addRelationshipNode((TRelationshipType) el ); //first we add the node itself
		} else {
			return;
		} 

	}

	/**
	 * Returns null when there is no query schema, when the user declines unsetting the root, or
	 * when the model has no root; otherwise it returns the new node after also adding all
	 * supertypes.
	 */
	private QObjectNode addObjectNode(TObjectType el) {
		QObjectSymbol obSymbol = null;

		if (this.querySchema == null) {
			System.out.println("Query schema is null!!!");
			return null;
		}

		if (querySchema.getRoot() != null) {
			Object[] options = {"Yes", "No"};
			int option = JOptionPane.showOptionDialog(null, 
					"This operation will unset the root of the query! Do you want to continue ?", "",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);

			// Index 0 is "Yes"; "No" or closing the dialog (-1) stops here.
			if (option!=0) return null;

			unSetRoot();
		}

		// A new query type is built on every call, so dropping the same domain type twice yields
		// two separate query types and two nodes.
		QObjectType qObj = new QObjectType(querySchema, (TObjectType)el);
		QObjectNode obNode = new QObjectNode(qObj, model, this);
		

		root = (DefaultMutableTreeNode)model.getRoot();
		if (root==null) {
			System.out.println("root of dnd tree is null!!!");
			return null;
		} 

		// Appended as the last child of the root, then the root is reloaded so the view shows it.
		model.insertNodeInto(obNode, root, root.getChildCount()); //we add the QObject node to the query tree
		model.reload(root);
		objNodes.add(obNode);
		// Without a drawing, obSymbol stays null and the type exists only in the tree.
		if (getAssociatedDrawing()!=null) { 
			obSymbol = getAssociatedDrawing().addObjectType(qObj);
		}

		// every supertype is added too and linked to this type by an isa
		TIsa iS; TObjectType tP;
		// Each supertype is added through a recursive call, which in turn adds its own supertypes.
		// Example: with C isa B and B isa A, adding C inserts C, then B, then A, links A to B, and
		// finally links B to C.
		for (Iterator it=((TObjectType)el).getSuperTypes().iterator(); it.hasNext();) {
			iS = (TIsa) it.next();
			tP = (TObjectType) iS.getParent();

			addObjectNode(tP);
			// The parent's symbol is looked up from the domain type; when none is found, that isa
			// is skipped and the loop goes on.
			QTypeSymbol pObSymbol = getAssociatedDrawing().getObjectSymbol(tP);
			if (pObSymbol==null) continue;
			QObjectType pqObj = (QObjectType) pObSymbol.getUserObject();

			QIsa qIsa = null;
			// A failing isa definition is reported in a dialog, and the loop still goes on to
			// addIsa.
			try { qIsa = new QIsa(iS, pqObj, qObj); 
			} catch (IsaDefException isaEx) {
				JOptionPane.showMessageDialog(null, isaEx.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);}			

			getAssociatedDrawing().addIsa(qIsa, pObSymbol, obSymbol);
		}
		// Runs once after every isa link is in place, not once per supertype.
		getAssociatedDrawing().synchTypesReps();
		return obNode;
	}

	/**
	 * Both checks run in turn; a type that is neither kind is ignored.
	 */
	public void duplicateType(QType qtype) {
		if (qtype instanceof QObjectType) {
			duplicateObject((QObjectType) qtype);
		}

		if (qtype instanceof QRelationshipType) {
			duplicateRelationship ((QRelationshipType) qtype);
		}

	}

	/**
	 * Makes a second, independent query type from the same domain type the given one refers to;
	 * the parameter is reassigned, so the isa links attach to the copy.
	 */
	private QObjectNode duplicateObject(QObjectType qObj) {
		QObjectSymbol obSymbol = null;

		TObjectType el = (TObjectType)qObj.getOwnRef();
		if (querySchema.getRoot() != null) {
			Object[] options = {"Yes", "No"};
			int option = JOptionPane.showOptionDialog(null, 
					"This operation will unset the root of the query! Do you want to continue ?", "",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);

			if (option!=0) return null;

			unSetRoot();
		}

		qObj = new QObjectType(querySchema, el);
		QObjectNode obNode = new QObjectNode(qObj, model, this);

		root = (DefaultMutableTreeNode)model.getRoot();
		if (root==null) {
			System.out.println("root of dnd tree is null!!!");
			return null;
		} 

		model.insertNodeInto(obNode, root, root.getChildCount()); //we add the QObject node to the query tree
		model.reload(root);
		objNodes.add(obNode);
		if (getAssociatedDrawing()!=null) { 
			obSymbol = getAssociatedDrawing().addObjectType(qObj);
		}

		// every supertype is added too and linked to this type by an isa
		TIsa iS; TObjectType tP;
		for (Iterator it=((TObjectType)el).getSuperTypes().iterator(); it.hasNext();) {
			iS = (TIsa) it.next();
			tP = (TObjectType) iS.getParent();

			// Supertypes still go through addObjectNode, so the copy gets its own new parent query
			// types rather than reusing existing ones.
			addObjectNode(tP);
			QTypeSymbol pObSymbol = getAssociatedDrawing().getObjectSymbol(tP);
			if (pObSymbol==null) continue;
			QObjectType pqObj = (QObjectType) pObSymbol.getUserObject();

			QIsa qIsa = null;
			try { qIsa = new QIsa(iS, pqObj, qObj); 
			} catch (IsaDefException isaEx) {
				JOptionPane.showMessageDialog(null, isaEx.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);}			

			getAssociatedDrawing().addIsa(qIsa, pObSymbol, obSymbol);
		}
		getAssociatedDrawing().synchTypesReps();
		return obNode;
	}

	/**
	 * Rebuilds a relationship from the domain relationship of the given one, with fresh object
	 * types for its roles; unlike addRelationshipNode it does not reposition the role symbols.
	 */
	private void duplicateRelationship(QRelationshipType qR) {
		QRelationshipSymbol rSymbol = null;

		TRelationshipType el = (TRelationshipType)qR.getOwnRef();

		if (querySchema.getRoot() != null) {
			Object[] options = {"Yes", "No"};
			int option = JOptionPane.showOptionDialog(null, 
					"This operation will unset the root of the query! Do you want to continue ?", "",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);

			if (option!=0) return;

			unSetRoot();
		}

		qR = new QRelationshipType(querySchema, el);

		if (querySchema==null) {
			System.out.println("Query schema is null!!!");
			return;
		}

		QRelationshipNode rsNode = new QRelationshipNode(qR, model, this);
		root = (DefaultMutableTreeNode) model.getRoot();
		model.insertNodeInto(rsNode, root, root.getChildCount());
		model.reload(root);
		relNodes.add(rsNode);

		if (getAssociatedDrawing()!=null) { 
			rSymbol = getAssociatedDrawing().addRelationshipType(qR);
		}
		// Without a drawing, or when the drawing returns no symbol, the relationship is added with
		// no roles.
		if (rSymbol==null) return;

		int counter = 1;
		Iterator roles;
		// The cast assumes getRoles returns a LinkedList.
		roles = ((LinkedList)(((TType)el).getRoles())).iterator();
		while (roles.hasNext()) {
			TRole tr = (TRole) roles.next();
			
			// Each role gets its own new object type through addObjectNode, whose supertypes come
			// along too.
			QObjectType qNO = (QObjectType) addObjectNode(tr.getObject()).getUserObject();

			QRole qRole = new QRole(tr, qR, qNO);

			// Here the symbol is looked up by the query type that was just created.
			QObjectSymbol objSymbol = (QObjectSymbol) getAssociatedDrawing().getObjectSymbol(qNO);
			
			QRoleNode roleNode = rsNode.addRole(qRole);
			getAssociatedDrawing().addRole(objSymbol, rSymbol, roleNode);

		}
		
	}
	
	/**
	 * Declining the prompt throws InvalidDeleteException, so callers handle a refusal the same way
	 * as a failed delete.
	 */
	public void removeObjectNode(QObjectType obN, boolean cascade) throws InvalidDeleteException {
		if (querySchema.getRoot() != null) {
			Object[] options = {"Yes", "No"};
			int option = JOptionPane.showOptionDialog(null, 
					"This operation will unset the root of the query! Do you want to continue ?", "",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);

			if (option!=0) throw new InvalidDeleteException();

			unSetRoot();
		}
		QCustomTreeNode t;

		try {
			// A failure here is shown to the user and rethrown. The tree node is then left in
			// place.
			obN.delete(cascade);
		} catch (InvalidDeleteException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
			throw e;
		}
		// Only the first node whose user object equals the deleted type is detached; a node that
		// already has no parent is left alone.
		for (Iterator it=objNodes.iterator(); it.hasNext(); ) {
			t = (QCustomTreeNode) it.next();
			if (t.getUserObject().equals(obN)) {  
				if (t.getParent()!=null) {
					model.removeNodeFromParent(t); //this is for the left tree
					model.reload();
				}
				break;
			}
		}
		// A relationship left with fewer than two roles was deleted with the type: its node and
		// its symbol go too.
		for (Iterator it=relNodes.iterator(); it.hasNext(); ) {
			t = (QCustomTreeNode) it.next();
			// Pruned entries stay in relNodes; on later passes their null parent makes this check
			// skip them.
			if (t.getParent()!=null && !querySchema.getRelations().contains(t.getUserObject())) {
				model.removeNodeFromParent(t);
				if (getAssociatedDrawing()!=null)
					getAssociatedDrawing().deleteRelationshipSymbol((QRelationshipType) t.getUserObject());
			}
		}
	}

	/**
	 * Builds a query relationship and, when the drawing returns a symbol for it, adds one new
	 * object type per domain role and links it by a role node and a drawn role.
	 */
	private void addRelationshipNode(TRelationshipType el) {
		QRelationshipSymbol rSymbol = null;
		QRelationshipType qR;

		if (querySchema==null) {
			System.out.println("Query schema is null!!!");
			return;
		} 

		if (querySchema.getRoot() != null) {
			Object[] options = {"Yes", "No"};
			int option = JOptionPane.showOptionDialog(null, 
					"This operation will unset the root of the query! Do you want to continue ?", "",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);

			// Declining returns before anything is created.
			if (option!=0) return;

			unSetRoot();
		}

		qR = new QRelationshipType(querySchema, el);

		QRelationshipNode rsNode = new QRelationshipNode(qR, model, this);

		root = (DefaultMutableTreeNode) model.getRoot();

		model.insertNodeInto(rsNode, root, root.getChildCount());
		model.reload(root);
		relNodes.add(rsNode);

		if (getAssociatedDrawing()!=null) { 
			rSymbol = getAssociatedDrawing().addRelationshipType(qR);
		}

		// Without a relationship symbol the roles are not added at all.
		if (rSymbol==null) return;

		int counter = 1;
		Point loc;
		Iterator roles;
		roles = ((LinkedList)(((TType)el).getRoles())).iterator();
		while (roles.hasNext()) {
			TRole tr = (TRole) roles.next();
			
			QObjectType qNO = (QObjectType) addObjectNode(tr.getObject()).getUserObject();

			QRole qRole = new QRole(tr, qR, qNO);

			QObjectSymbol objSymbol = (QObjectSymbol) getAssociatedDrawing().getObjectSymbol(qNO);
			
			// the role objects are laid out to the right of the relationship, one row each
			loc = new Point((int)rSymbol.getLocation().getX()+200*counter, (int)rSymbol.getLocation().getY()+100*(counter-1));
			// Example: with the relationship at (100, 50), the first role object goes to (300,
			// 50), the second to (500, 150) and the third to (700, 250).
			objSymbol.setLocation(loc);
			counter++;
			
			QRoleNode roleNode = rsNode.addRole(qRole);
			getAssociatedDrawing().addRole(objSymbol, rSymbol, roleNode);

		}


	}

	/**
	 * Follows removeObjectNode: the prompt refusal throws and delete failures are shown and
	 * rethrown. Only the relationship node is detached, and the role object types stay in the
	 * tree.
	 */
	public void removeRelationshipNode(QRelationshipType obN, boolean cascade) throws InvalidDeleteException {
		if (querySchema.getRoot() != null) {
			Object[] options = {"Yes", "No"};
			int option = JOptionPane.showOptionDialog(null, 
					"This operation will unset the root of the query! Do you want to continue ?", "",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);

			if (option!=0) throw new InvalidDeleteException();

			unSetRoot();
		}

		QCustomTreeNode t;

		try {obN.delete(cascade);
		} catch (InvalidDeleteException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
			throw e;
		}

		for (Iterator it=relNodes.iterator(); it.hasNext(); ) {
			t = (QCustomTreeNode) it.next();
			if (t.getUserObject().equals(obN)) {  
				if (t.getParent()!=null) {
					model.removeNodeFromParent(t);
					model.reload();
				}
				break;
			}
		}

	}

	public void removeElement() {
	}

	public void setAssociatedDrawing(DrawWS drawWS) {
		this.associatedDrawing = drawWS;		

	}

	public DrawWS getAssociatedDrawing() {
		return this.associatedDrawing;		

	}

	/**
	 * The path is built from the model root down to the node; a null argument selects and reveals
	 * the root instead.
	 */
	public void selectNode(DefaultMutableTreeNode n) {
		if (n!=null)  {
			TreeNode[] nodes = ((DefaultTreeModel)this.getModel()).getPathToRoot(n);
			TreePath tp = new TreePath(nodes);
			this.scrollPathToVisible(tp);
			this.setSelectionPath(tp);
		} else {
			DefaultMutableTreeNode rS = (DefaultMutableTreeNode) ((DefaultTreeModel)this.getModel()).getRoot();
			TreeNode[] nodes = ((DefaultTreeModel)this.getModel()).getPathToRoot(rS);
			TreePath tp = new TreePath(nodes); 
			this.setSelectionPath(tp);
			this.scrollPathToVisible(tp);
		}
	}

	public void setMessagePanel(QMessagePanel msgPanel) {
		this.messagePanel = msgPanel;		
	}

	public QMessagePanel getMessagePanel() {
		return messagePanel;
	}

	public Editor getEditor() {
		return editor;
	}

	/**
	 * Used when loading. It only inserts under the schema node and in objNodes, and leaves the
	 * drawing alone.
	 */
	private QObjectNode addObjectNode(QObjectType qObj) {

		QObjectNode entry = new QObjectNode(qObj, model, this);
		// After newQSchema the schema node is the model root, so this appends at the top level.
		model.insertNodeInto(entry, qSchemaNode, qSchemaNode.getChildCount());
		objNodes.add(entry);

		return entry;

	}

	/**
	 * Relationship counterpart of the loading overload above, with relNodes.
	 */
	private QRelationshipNode addRelationsipNode(QRelationshipType qR) {

		QRelationshipNode entry = new QRelationshipNode(qR, model, this);
		model.insertNodeInto(entry, qSchemaNode, qSchemaNode.getChildCount());
		relNodes.add(entry);

		return entry;

	}

	/**
	 * The list holds drawing symbols; only object and relationship symbols are used, in list
	 * order. The first of either kind supplies the query schema through its owner and resets the
	 * model. A list without such symbols leaves the tree as it was.
	 */
	public void load(ArrayList v) {
		boolean first = true;
		QAbstractSymbol obSymbol;
		for (int i=0;i<v.size();i++) {
			obSymbol = (QAbstractSymbol)v.get(i);
			if (obSymbol instanceof QObjectSymbol) {

				QObjectType obn = (QObjectType)((QObjectSymbol)obSymbol).getUserObject();

				// the first type found gives the query schema
				if (first) {
					querySchema = ((QType)obn).getOwner();
					newQSchema(querySchema);
					first = false;
				}

				addObjectNode(obn);
				// The whole model is reloaded after each insertion, not once at the end.
				this.model.reload();
			}

			if (obSymbol instanceof QRelationshipSymbol) {
				QRelationshipType qr = (QRelationshipType) ((QRelationshipSymbol)obSymbol).getUserObject();

				if (first) {
					querySchema = ((QType)qr).getOwner();
					newQSchema(querySchema);
					first = false;
				}

				addRelationsipNode(qr);
				this.model.reload();
			}
		}
	}

	/**
	 * Clears the root on the query schema and refreshes everything that depends on it. The editor
	 * must supply a result tree, and a drawing must be associated; a missing predicate panel is
	 * simply skipped.
	 */
	private void unSetRoot() {
		QRCustomTree tree = editor.getResultTree();
		PredicatePanel pp = editor.getPredicatePanel();

		querySchema.setRoot(null);
		// The result tree is rebuilt from the schema's result structure now that the root is
		// cleared.
		tree.reloadTree(querySchema.getResultStructRoot());
		if (pp!=null) pp.reset();
		this.getAssociatedDrawing().repaint();
		this.repaint();
	}

}
