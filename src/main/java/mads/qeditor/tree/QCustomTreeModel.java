package mads.qeditor.tree;

import java.awt.Component;
import java.util.Timer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model whose edits from the tree do not change the node's user object.
 */
public class QCustomTreeModel extends DefaultTreeModel {
	Timer timer;

	public QCustomTreeModel(TreeNode t) {
		super(t);
	}

	/**
	 * Edits typed into the tree are ignored. The node is looked up but neither its value nor the
	 * listeners are updated.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		DefaultMutableTreeNode oldChild = 
			(DefaultMutableTreeNode)path.getLastPathComponent();
	}

	/**
	 * Repaints the drawing linked to the node's tree, if there is one. Any missing link along the
	 * way ends the call silently. The node must be a QCustomTreeNode, or the cast fails.
	 */
	private void refreshDraw(DefaultMutableTreeNode childNode) {
		// Se refresca el diagrama para que se vean reflejados los cambios
	
		// obtenemos el container de este nodo
		QCustomTreeNode nodePadre = (QCustomTreeNode)childNode;
		// el nodo padre podría ser null
		if (nodePadre == null) return;
		DNDTree container=nodePadre.getContainer();
		if (container==null) return;
		// con el contenedor preguntamos por su Drawing si es que existe
		Component drawing=container.getAssociatedDrawing();
		if (drawing==null) return;		

		// volvemos a pintarlo
		drawing.repaint();	
	}
	
	

	}
