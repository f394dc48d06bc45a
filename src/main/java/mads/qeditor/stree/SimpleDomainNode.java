/*
 * Tree node for one user-defined simple domain, with a menu holding Open Properties and Delete
 * entries. delete deletes the domain first and only then takes the node out of the tree, scrolls
 * to the former parent and repaints the drawing.
 */
package mads.qeditor.stree;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
   Rappresenta un dominio semplice definito dall'utente nell'albero;

 * */
public class SimpleDomainNode extends CustomTreeNode {

   private JPopupMenu popupMenu = new JPopupMenu();
   private CustomTreeModel  model;

   public SimpleDomainNode(TDomainUserDefined domain, CustomTreeModel model)  {

       setUserObject(domain);
       this.model=model;

       initPopupMenu();
   }
   public JPopupMenu getPopupMenu() {
       return popupMenu;
   }

   private void initPopupMenu() {

       JMenuItem menuItem1 = new JMenuItem("Open Properties");
       popupMenu.add(menuItem1);
       popupMenu.addSeparator();
       JMenuItem menuItem6 = new JMenuItem("Delete");
       popupMenu.add(menuItem6);
   }

   public void delete(){
       // If the domain refuses deletion, the exception message is shown in a dialog and the node
       // stays in the tree.
       try{
           ((TDomainUserDefined)this.getUserObject()).delete();
       }catch(InvalidDeleteException e2){
           JOptionPane.showMessageDialog(null, e2.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
           return;
        }
       // The parent is saved beforehand because removing the node from its parent clears the
       // node's parent link.
       TreeNode parent=getParent();
       model.removeNodeFromParent(this);
       model.reload();
       TreePath pathNew  = new TreePath((model.getPathToRoot (parent)));
                        if(container!=null) container.scrollPathToVisible(pathNew);

       // container is checked for null as just above.
       Component comp= container!=null ? container.getAssociatedDrawing() : null;
       if(comp!=null) comp.repaint();
   }
}
