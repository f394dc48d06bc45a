/*
 * Tree node for one method of a structured domain, with the method as its user object. It either
 * creates a new method by name under the domain or wraps an existing one. delete removes the
 * method from the domain and the node from the tree, reloads the main model and any dialog model,
 * and scrolls to the former parent.
 */
package mads.qeditor.stree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class DomainMethodNode extends CustomTreeNode {
   
    private TDomainMethod method;
    private TDomainStructured owner;
    private JPopupMenu popupMenu = new JPopupMenu();
    private CustomTreeModel model;
    /**
     * A dialog's tree model that is reloaded after a delete. It is null when there is no dialog.
     */
    private CustomTreeModel modelDialogDomainMethods = null;
    
    
    /**
     * A rejected name raises InvalidNameException, which is rethrown as the editor's
     * EInvalidNameException. No node is built in that case.
     */
    public DomainMethodNode(String name, 
    							 TDomainStructured owner, 
    							 CustomTreeModel model) throws EInvalidNameException {
        super(name);
        this.owner = owner;
        this.model = model;
        try
        {
	        this.method = new TDomainMethod(name, owner);
        }
        catch(InvalidNameException e)
        {
        	throw new EInvalidNameException();
        }
        // Replaces the name string passed to super with the method itself as the user object.
        super.setUserObject(this.method);
        
        initPopupMenu();

    }
    
    public DomainMethodNode(TDomainMethod method,
    							   TDomainStructured owner,
    							   CustomTreeModel model) {
        super(method.getName());
        this.method = method;
        this.owner = owner;
        this.model = model;
        super.setUserObject(this.method);
       
        initPopupMenu();

    }
    /**
     * Menu items get no listeners here. Cut, Copy and Paste stay disabled, while Open Properties
     * and Delete are enabled.
     */
    private void initPopupMenu(){
        JMenuItem menuItem0 = new JMenuItem("Open Properties");
        popupMenu.add(menuItem0);

        popupMenu.addSeparator();

        JMenuItem itemCut = new JMenuItem("Cut");
        itemCut.setEnabled(false);
        popupMenu.add(itemCut);

        JMenuItem itemCur = new JMenuItem("Copy");
        itemCur.setEnabled(false);
        popupMenu.add(itemCur);

        JMenuItem itemPaste = new JMenuItem("Paste");
        itemPaste.setEnabled(false);
        popupMenu.add(itemPaste);

        JMenuItem itemDelete = new JMenuItem("Delete");
        popupMenu.add(itemDelete);

    }

   
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * The method is removed from the model first, and the parent is read before the node is
     * detached because it is used afterwards to scroll back. Unlike attribute deletion, no drawing
     * is repainted.
     */
    public void delete() {
        this.method.delete();
        TreeNode parent = this.getParent();

        this.model.removeNodeFromParent(this);
        this.model.reload();
        TreeNode[] path = this.model.getPathToRoot(parent);
        TreePath treePath = new TreePath(path);

        if (this.container != null) {
            this.container.scrollPathToVisible(treePath);
        }

        if (this.modelDialogDomainMethods != null) {
            this.modelDialogDomainMethods.reload();
        }
    }

    public void setContainer(CustomTree theContainer ){
         super.setContainer(theContainer);
     }
    
    public void setDialogModelMethods( CustomTreeModel modelDialogDomainMethods ) {
         this.modelDialogDomainMethods = modelDialogDomainMethods;
    }

}
