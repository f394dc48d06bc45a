/*
 * Tree node that stores a user object plus a reference to the DNDTree holding it, set by
 * setContainer and read by getContainer; the container is null until set, and getPopupMenu returns
 * null.
 */
package mads.qeditor.tree;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class QCustomTreeNode extends DefaultMutableTreeNode {
	protected DNDTree container;
	
	public QCustomTreeNode(){
		super();
	}
	
	public QCustomTreeNode(Object userObject) {
		super(userObject);
		
	}

	public QCustomTreeNode(Object userObjet, boolean allow) {
		super(userObjet, allow);
		
	}
	
	public JPopupMenu getPopupMenu() {
		JPopupMenu menu=null;
		return menu;
	}
	
	/* Referencia al arbol contenedor de este nodo. */
	public void setContainer (DNDTree container){
		this.container=container;
	}
	
	public DNDTree getContainer(){
		return this.container;
	}

}
