package mads.qeditor.stree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.qeditor.exceptions.EInvalidException;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.ObjectSymbol;
import mads.qeditor.svisual.RoleSymbol;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * 
 * Represents a Role which an Object can play inside a Relationship
 * 
 * A RoleNode has
 *      - a TRole,            that implements the participation;
 *      - a RoleSymbol,     that is its associated symbol in the drawing;
 *      - a TObjectType,      that is the Object which can play the Role;
 *      - a TRelationshipType,  that is the Relationship wherein the role can be placed
 *
 */

public class RoleNode extends CustomTreeNode{

   private TRole                role;
   private String               name;                                  //Nome del ruolo
   private TObjectType          objectLinked;                          //Riferimento al TObjectType collegato dal Ruolo
   private TRelationshipType    ownerRelationship;                     //Riferimento alla TRelationshipType di cui fa parte il Ruolo 
   private CustomTreeModel      model;                               //Riferimento al CustomTreeModel del JTree in cui si trova il nodo
   private CustomTreeModel      modelDialogRoles=null;
   private CustomTree           tree;                                  //Riferimento al JTree in cui si trova il nodo
   private CustomTreeNode       linkedObjectNode;

   private JPopupMenu popupMenu = new JPopupMenu();                     //Popup menu
   JMenuItem menuItem6;                                                 //Delete
   private RoleSymbol    associatedSymbol;                                  //Role symbol associated
   private Draw          draw;


   /**
    * Creates the role in the owner relationship; a RoleDefException is rethrown as
    * EInvalidException. A null owner is only reported on the console, and the addRole call that
    * follows then throws NullPointerException.
    */
   public RoleNode( String name, TRelationshipType owner, TObjectType obj, CustomTreeModel model) throws EInvalidException{

       this.ownerRelationship=owner;
       this.name=name;
       this.model=model;

       if (ownerRelationship==null) System.out.println("Relationship owner invalid");
       if(obj==null) System.out.println("Object Linked  should be not null");

       try {
           role= ownerRelationship.addRole(name, obj);
       }catch (RoleDefException e ){
           throw new EInvalidException(e.getMessage());
       }

       super.setUserObject(role);
       initPopupMenu();
   }

   /**
    * Wraps an existing TRole. The node label is taken from its name, so the role must also be a
    * TLink or the cast fails.
    */
   public RoleNode( TRole role, CustomTreeModel model)  throws EInvalidException{

       super(((TLink) role).getName());      // il nome del nodo è associato a quello del nome del TRole.

       this.role = role;
       this.ownerRelationship = this.role.getRelation();
       this.objectLinked      = this.role.getObject();
       this.model             = model;


       if (ownerRelationship==null) System.out.println("Relationship owner invalid");
       if (objectLinked ==null) System.out.println("Object Linked  should be not null");

       super.setUserObject(role);

       initPopupMenu();
   }

   private void initPopupMenu() {

       JMenuItem menuItem1 = new JMenuItem("Open Properties");
       popupMenu.add(menuItem1);
       popupMenu.addSeparator();
       // Kept in a field so getPopupMenu can enable or disable Delete on each call.
       menuItem6 = new JMenuItem("Delete");
       popupMenu.add(menuItem6);
   }

   public JPopupMenu getPopupMenu() {
       // Delete is re-enabled on every call, then disabled for redeclaration kinds above 200.
       if (menuItem6!=null){
           menuItem6.setEnabled(true);
           if (role.getRedeclarationKind()>200) menuItem6.setEnabled(false) ;
       }
       return popupMenu;
   }

   /**
    *
    * It removes the Role symbol from the drawing, the link from the object node and the Role from the tree
    */
   public void delete(){

       ObjectNode objectParent = ((ObjectSymbol) associatedSymbol.getLinkedSymbol()).getAssociatedNode();
       
       tree= getContainer();
       if(tree!=null) draw=  tree.getAssociatedDrawing();
       if(draw!=null)   draw.deleteRoleSymbol(associatedSymbol);
       if (objectParent!=null) objectParent.removeLinkRole(role);
       // The model role is deleted before the tree node is removed, so the node is detached only
       // after the model change.
       role.delete();
       model.removeNodeFromParent(this);
   }


   public void setContainer(CustomTree container){
        super.setContainer(container);
   }


   public void setDialogModelRoles(CustomTreeModel model){modelDialogRoles= model;}

   public void setLinkedObjectNode(CustomTreeNode objectNode){this.linkedObjectNode= objectNode;}
   public CustomTreeNode getLinkedObjectNode(){return linkedObjectNode;}

   public RoleSymbol getAssociatedSymbol() {return this.associatedSymbol;}
   public void setAssociatedSymbol(RoleSymbol associatedSymbol) {this.associatedSymbol = associatedSymbol;}

}
