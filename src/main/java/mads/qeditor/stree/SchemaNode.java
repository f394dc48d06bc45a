/*
 * Builds and maintains the schema branch of the editor tree: the constructor hangs metadata,
 * representation, object, relationship and domain folders under this node and fills the predefined
 * domain folders from the schema. setModel must be called before the add, remove and load methods,
 * which all go through the model, and load also needs a container with a drawing. The add methods
 * create a node, insert it under its folder through the model and, for objects and relationships,
 * link it both ways with its drawing symbol. ObjectNode and RelationshipNode instances are also
 * kept in two lists that the lookup and remove methods scan.
 */
package mads.qeditor.stree;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.ObjectSymbol;
import mads.qeditor.svisual.RelationshipSymbol;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
   Rappresenta uno schema nell'albero;
   il nodo ha come UserObject un TSchema
 * */

//------------------------------------------------------
//-------------SchemaNode--------------------------------
public class SchemaNode extends CustomTreeNode {


   /**
    * Tree label returned by toString; the constructor fills it from the schema's name, not from
    * its name argument.
    */
   private    String  name;
   private    String  comment;
   /**
    * Holds the user object instead of the inherited field, since setUserObject and getUserObject
    * are overridden to use it; the constructor stores the schema here.
    */
   private    Object  userObj;

   /**
    * Menus handed out by the getters below, for this node and for the object, relationship and
    * user-defined domain folders.
    */
   private JPopupMenu popupMenu = new JPopupMenu();
   private JPopupMenu popupMenuObjects = new JPopupMenu();
   private JPopupMenu popupMenuRelationships = new JPopupMenu();
   private JPopupMenu popupMenuUserDefinedDomains = new JPopupMenu();

   private TSchema               schema;                              //Schema associato
   /**
    * Scratch fields overwritten by each add call with the last object type, relationship type and
    * node handled.
    */
   private TObjectType           objectType;                          //Object Type con il quale si sta lavorando
   private TRelationshipType     relationshipType;                    //Relationshop Type con il quale si sta lavorando
   /**
    * Scanned by getObjectNode and getRelationshipNode and kept in step with the children of
    * objectsRoot and relationshipsRoot; changes go through a LinkedList cast, which only passes if
    * TList is a LinkedList subtype.
    */
   private TList                 objects = new TList();                  // lista di ObjectNode dello schema
   private TList                 relationships = new TList();            //lista di RelationshipNode dello schema
   /**
    * Replaced in getPredefinedDomains by the schema's own domain list.
    */
   private TList		 domains = new TList();


   private ObjectNode            objectNode;
   private RelationshipNode	 relationshipNode;

   /**
    * Taken from the container by load and by the two add methods that create new types; the two
    * add methods that take existing types look up symbols here without fetching it.
    */
   private Draw  associatedDrawing;

   public MetadataNode        metadataRoot;  
   public RepresentationNode  repRoot;

   /**
    * Folders shown under the schema; the domain folders nest as Domains > Predefined > Basic,
    * Spatial, Temporal, and Domains > User-defined.
    */
   public DefaultMutableTreeNode objectsRoot = new DefaultMutableTreeNode("Object Types", true);
   public DefaultMutableTreeNode relationshipsRoot = new DefaultMutableTreeNode("Relationship Types");
   public DefaultMutableTreeNode domainsRoot = new DefaultMutableTreeNode("Domains");
   public DefaultMutableTreeNode predefinedDomainsRoot = new DefaultMutableTreeNode("Predefined");
   public DefaultMutableTreeNode basicDomainsRoot = new DefaultMutableTreeNode("Basic");
   public DefaultMutableTreeNode spatialDomainsRoot = new DefaultMutableTreeNode("Spatial");
   public DefaultMutableTreeNode temporalDomainsRoot = new DefaultMutableTreeNode("Temporal");
   public DefaultMutableTreeNode userDefinedDomainsRoot = new DefaultMutableTreeNode("User-defined");

   private CustomTreeModel      model;
   /**
    * Next number tried for a generated object name; it only grows, so a number is not tried again
    * in later calls.
    */
   private int objectIndex = 1;


   public SchemaNode(String name, TSchema schema) {

       setUserObject(schema);
       this.setName(schema.getName());
       this.schema = schema;

       // Child order here fixes the display order: metadata, representations, object types,
       // relationship types, domains.
       metadataRoot = new MetadataNode(schema);
       add(metadataRoot);
       
       repRoot=new RepresentationNode(schema);
       add(repRoot);

       add(this.objectsRoot);

       add(relationshipsRoot);

       add(domainsRoot);
       domainsRoot.add(predefinedDomainsRoot);
       predefinedDomainsRoot.add(basicDomainsRoot);
       predefinedDomainsRoot.add(spatialDomainsRoot);
       predefinedDomainsRoot.add(temporalDomainsRoot);
       domainsRoot.add(userDefinedDomainsRoot);
       // Runs after the domain folders are attached and adds to them directly, not through the
       // model, since setModel has not been called yet.
       getPredefinedDomains();

       initPopupMenu();
       initPopupMenuObjects();
       initPopupMenuRelationships();
       initPopupMenuUserDefinedDomains();
   }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUserObject(Object obj)
   {
       userObj = obj;
   }

   public Object getUserObject() {
      return userObj;
   }

   public String toString()
   {
       return getName();
   }
    //---Methods for Object------------------------------------------------------------------

   /**
    * Add a new ObjectType with a free generated name to the Schema
    */

    public ObjectNode addObjectType(String name) {
        // Tries Object1, Object2, … from objectIndex until the ObjectNode constructor accepts a
        // name; a rejected name throws EInvalidNameException and the next number is tried.
        // Example: with objectIndex 1 and Object1 and Object2 rejected, the node is named Object3
        // and objectIndex ends at 4, so the next call starts at Object4.
        while(objectIndex<10000) {
            try{
                objectNode = new ObjectNode("Object"+objectIndex, schema, model);
            }catch(EInvalidNameException eine){
                objectIndex++;
                continue;
            }
            break;
        }
        objectNode.setContainer(container);
        if(objectNode==null) return null;
        ((LinkedList) objects).add(objectNode);
        objectIndex++;
        objectType=(TObjectType) objectNode.getUserObject();
        // Inserting through the model appends the node at the end of the Object Types folder and
        // lets the JTree see the change; reload then refreshes the whole tree.
        model.insertNodeInto(objectNode, objectsRoot, objectsRoot.getChildCount());
        model.reload();

        TreePath pathNew  = new TreePath((model.getPathToRoot (objectNode)));
        if(container!=null) {
            container.scrollPathToVisible(pathNew);
            container.setSelectionPath(pathNew);
        }
        // create and add the ObjectSymbol on the drawing
        associatedDrawing=container.getAssociatedDrawing();
        if(associatedDrawing!=null){
            // Node and symbol keep references to each other; RoleNode.delete, for one, goes from a
            // symbol back to its ObjectNode.
            ObjectSymbol objSymb = associatedDrawing.addObjectType(objectType);
            objectNode.setAssociatedSymbol(objSymb);
            objSymb.setAssociatedNode(objectNode);
        }
        return objectNode;
    }

   /**
    * Add an existing ObjectType of the Schema to the tree
    * @param obj is the object
    */
   public ObjectNode addObjectType(TObjectType obj) {

       try {

           objectType=obj;
           objectNode = new ObjectNode(objectType, model, container);
           // Used while loading: the symbol must already be in associatedDrawing, which load
           // fetches first. With no symbol an error dialog is shown and null returned before the
           // node enters the list or the tree.
           ObjectSymbol objSymb = associatedDrawing.getObjectSymbol(objectType);

           if (objSymb==null){
               JOptionPane.showMessageDialog(null, "Loading error! ",
                   "Alert window", JOptionPane.ERROR_MESSAGE);
               return null;
           }

           objectNode.setAssociatedSymbol(objSymb);
           objSymb.setAssociatedNode(objectNode);
           ((LinkedList) objects).add(objectNode);

           model.insertNodeInto(objectNode, objectsRoot, objectsRoot.getChildCount());
           model.reload();

       }catch(EInvalidNameException e){
           // A name rejected by the ObjectNode constructor makes this object be skipped: null is
           // returned and nothing is added.
           return null;
       }
       return objectNode;
    }


   //---Methods for Relationship--------------------------------------------------------------

  /**
   * Add a new Relationship to the schema
   */
   public RelationshipNode addRelationshipType(String name)   {
        // The relationship is created with a blank name and no numbered naming loop; the node goes
        // at the end of the Relationship Types folder and gets a symbol when the container has a
        // drawing.
        RelationshipNode relNode = new RelationshipNode(" ", schema, model);
        relNode.setContainer(container);
        if(relNode==null) return null;
        ((LinkedList) relationships).add(relNode);
        model.insertNodeInto(relNode, relationshipsRoot, relationshipsRoot.getChildCount());
        model.reload();
        TreePath pathNew  = new TreePath((model.getPathToRoot (relNode)));
        if(container!=null) {
            container.scrollPathToVisible(pathNew);
        }
        relationshipType= (TRelationshipType) relNode.getUserObject();
        associatedDrawing=container.getAssociatedDrawing();
        if (associatedDrawing!=null){
            RelationshipSymbol relSymb=associatedDrawing.addRelationshipType(relationshipType);
            relNode.setAssociatedSymbol(relSymb);
            relSymb.setAssociatedNode(relNode);
        }

    return relNode;
    }

    /**
     * Add an existing Relationship of the schema to the tree
     * @param rel is the Relationship type to add
     */
   public RelationshipNode addRelationshipType(TRelationshipType rel){

       relationshipType=rel;
       relationshipNode= new RelationshipNode(relationshipType,model,  container );
       // The symbol is looked up before the node is listed or inserted; a miss shows an error
       // dialog and returns null, leaving list and tree unchanged.
       RelationshipSymbol relSymb=associatedDrawing.getRelationshipSymbol(this.relationshipType);
       if (relSymb==null){
           JOptionPane.showMessageDialog(null, "Loading error! ",
               "Alert window", JOptionPane.ERROR_MESSAGE);
           return null;
       }
       relationshipNode.setAssociatedSymbol(relSymb);
       relSymb.setAssociatedNode(relationshipNode);
       if(relationshipNode==null) return null;
       ((LinkedList) relationships).add(relationshipNode);
       model.insertNodeInto(relationshipNode, relationshipsRoot, relationshipsRoot.getChildCount());
       model.reload();

       return relationshipNode;
   }

   /**
    * Remove an object type from the Schema
    * @param obj is the object
    */
   public void removeObjectType(TObjectType obj) {

       // The tree node is removed only after the model delete succeeds.
       if (obj == null) return;
       ObjectNode objNode = this.getObjectNode(obj);


       // If obj.delete throws InvalidDeleteException its message is shown and the tree stays as it
       // is; an object with no node is still deleted from the schema.
       try {
           obj.delete();
       } catch (InvalidDeleteException e) {
           JOptionPane.showMessageDialog(null, e.getMessage(),
                                         "Alert window", JOptionPane.ERROR_MESSAGE);
           return;
       }
       if (objNode != null) {
           // The child is taken off the folder directly, not through model.removeNodeFromParent,
           // so the full reload below is what updates the JTree.
           objectsRoot.remove(objNode);
           ((LinkedList) objects).remove(objNode);
           model.reload();
       }
   }

   /**
    * Remove a relationship type from the schema
    * @param rel the relationship
    */
   public void removeRelationshipType(TRelationshipType rel) {

       // The tree node is removed only after the delete succeeds.
       if (rel != null) {
           // Same order as removeObjectType, except the node is removed through the model, which
           // reports the removal itself.
           RelationshipNode relMC = this.getRelationshipNode(rel);
           try {
               rel.delete();
           } catch (InvalidDeleteException e) {
               JOptionPane.showMessageDialog(null, e.getMessage(),
                                                                "Alert window",
                                             JOptionPane.ERROR_MESSAGE);
               return;
           }
           if (relMC != null) {
               model.removeNodeFromParent(relMC);
               ((LinkedList) relationships).remove(relMC);
               model.reload();
           }
       }
   }


   //---------------------------------------------------------------------------------------------------------------
   //------------------------------POPUP MENU-----------------------------------------------------------------------
   //---------------------------------------------------------------------------------------------------------------

  private void initPopupMenu() {

       // Only menu entries are built here; this class attaches no action listeners to them.
       JMenuItem menuItem1 = new JMenuItem("Open Properties");
       popupMenu.add(menuItem1);
   }

   public JPopupMenu getPopupMenu() {
       return popupMenu;
   }
   private void initPopupMenuObjects() {

       JMenuItem menuItem1 = new JMenuItem("New ObjectType");
       popupMenuObjects.add(menuItem1);
   }
   private void initPopupMenuRelationships() {

       JMenuItem menuItem1 = new JMenuItem("New Relationship Type");
       popupMenuRelationships.add(menuItem1);
   }
   private void initPopupMenuUserDefinedDomains() {

       JMenu menu = new JMenu("New ");

       JMenuItem menuItem1 = new JMenuItem("Simple Domain");
       menu.add(menuItem1);
       JMenuItem menuItem2 = new JMenuItem("Structured Domain");
       menu.add(menuItem2);
       popupMenuUserDefinedDomains.add(menu);
   }

   public JPopupMenu getPopupMenuObjects() {
       return popupMenuObjects;
   }
   public JPopupMenu getPopupMenuRelationships() {
       return popupMenuRelationships;
   }
   public JPopupMenu getPopupMenuUserDefinedDomains() {
       return popupMenuUserDefinedDomains;
   }


    /**
     * Makes three passes over the schema's domain list, one per folder, so each folder keeps list
     * order. In a pass, next() tests an element, previous() returns that same element for the
     * cast, and the following next() moves the cursor past it again. For a list [basic A, spatial
     * B, basic C] the first pass adds A then C to Basic and the second adds B to Spatial.
     */
    private void getPredefinedDomains() {
        domains=schema.getDomains();
        ListIterator li=((AbstractList) domains).listIterator();
        while (li.hasNext()){
            if(li.next() instanceof TDomainBasic){
                PredefinedDomainNode child = new PredefinedDomainNode((TDomainBasic)li.previous());
                basicDomainsRoot.add(child);
                li.next();
	    }
	}
	li=((AbstractList) domains).listIterator();
        while (li.hasNext()){
            if(li.next() instanceof TDomainSpatial){
                PredefinedDomainNode child = new PredefinedDomainNode((TDomainSpatial)li.previous());
                spatialDomainsRoot.add(child);
                li.next();
	    }
	}
        li=((AbstractList) domains).listIterator();
        while (li.hasNext()){
            if(li.next()instanceof TDomainTemporal){
                PredefinedDomainNode child = new PredefinedDomainNode((TDomainTemporal)li.previous());
                temporalDomainsRoot.add(child);
                li.next();
	    }
	}
    }

    /**
     * Also passes the model to the representation and metadata folders so their reloads reach the
     * same tree.
     */
    public void setModel(CustomTreeModel model){
        this.model=model;
        repRoot.setModel(model);
        metadataRoot.setModel(model);
    }

    public SimpleDomainNode getEnumerationDomainNode(TDomainEnumeration domain){
        // Looks only at the direct children of the User-defined folder, skipping other node kinds,
        // and returns the first SimpleDomainNode whose user object equals the domain, or null.
        Iterator udi=Collections.list(userDefinedDomainsRoot.children()).iterator();
            SimpleDomainNode domainNode=null;
        while(udi.hasNext()) {
            // Scans the user-defined domain nodes for the one wrapping the given domain.
            Object next = udi.next();
            if(next instanceof SimpleDomainNode) {
            domainNode = (SimpleDomainNode) next;
            if (domain.equals(domainNode.getUserObject())) return domainNode;
        }
        }
        return null;
    }

    public ObjectNode getObjectNode(TObjectType obj){

       // Linear scan comparing each node's TObjectType with obj by equals; the first match is
       // returned, or null if none.
       Iterator oi=((AbstractList) objects).listIterator();
       ObjectNode objNode;
       while(oi.hasNext()) {

           objNode = (ObjectNode) oi.next();
           if (((TObjectType)objNode.getUserObject()).equals(obj)) return objNode;
       }
      return null;
    }

    public RelationshipNode getRelationshipNode(TRelationshipType rel){
       Iterator ri=((AbstractList) relationships).listIterator();
       RelationshipNode relNode;
       while(ri.hasNext()) {

           relNode = (RelationshipNode) ri.next();
           if (((TRelationshipType) relNode.getUserObject()).equals(rel)) return relNode;

       }
       return null;
    }

    /**
     * Rebuilds the tree from an existing schema: the drawing is taken first because the object and
     * relationship add methods look up their symbols in it, then objects go in before
     * relationships, then user-defined domains, each sent to a structured or a simple domain node
     * by its class.
     */
    public void load(){
       associatedDrawing=container.getAssociatedDrawing();
       repRoot.reloadRepresentations();
       Iterator o=((AbstractList) schema.getObjects()).listIterator();
       while(o.hasNext()){
           addObjectType((TObjectType) o.next());
       }

       Iterator r=((AbstractList) schema.getRelations()).listIterator();
       while(r.hasNext()){
           addRelationshipType((TRelationshipType) r.next());
       }

       Iterator d=((AbstractList) schema.getUserDefDomains()).listIterator();
       TDomainUserDefined domain;
       while(d.hasNext()){
           domain=(TDomainUserDefined) d.next();
           if (domain instanceof  TDomainStructured) addStructuredDomainNode( domain);
           else {addSimpleDomainNode(domain);  model.reload();}
       }
   }

    /**
     * A null domain gives null and no change; otherwise the node is appended to the User-defined
     * folder and, with a container, scrolled into view and selected.
     */
    public  CustomTreeNode addSimpleDomainNode(TDomainUserDefined domain){
        if(domain==null) return null;
        CustomTreeNode domainNode= new SimpleDomainNode(domain, model);
        domainNode.setContainer(container);
        model.insertNodeInto(domainNode, userDefinedDomainsRoot, userDefinedDomainsRoot.getChildCount());
        model.reload();
        TreePath pathNew  = new TreePath((model.getPathToRoot (domainNode)));
                if(container!=null) {
                    container.scrollPathToVisible(pathNew);
                    container.setSelectionPath(pathNew);
                }
     return domainNode;
    }

    public  StructuredDomainNode addStructuredDomain(String name){
    StructuredDomainNode domainNode=null;
    // Numbering restarts at 1 on each call, unlike objectIndex: StructuredDomain 1, 2, … are tried
    // until the StructuredDomainNode constructor accepts a name. If StructuredDomain 1 and 2 are
    // rejected, the new domain is StructuredDomain 3.
    int structuredIndex=1;
        while(true) {
            try{
                domainNode = new StructuredDomainNode("StructuredDomain "+structuredIndex, schema, model);
            }catch(EInvalidNameException eine){
                structuredIndex++;
                continue;
            }
            break;
        }
        domainNode.setContainer(container);
        model.insertNodeInto(domainNode, userDefinedDomainsRoot, userDefinedDomainsRoot.getChildCount());
        model.reload();
        TreePath pathNew  = new TreePath((model.getPathToRoot (domainNode)));
                if(container!=null) {
                    container.scrollPathToVisible(pathNew);
                    container.setSelectionPath(pathNew);
                }
     return domainNode;
    }
    /**
     * Same steps as addSimpleDomainNode, wrapping an existing domain in a StructuredDomainNode.
     */
    public CustomTreeNode addStructuredDomainNode(TDomainUserDefined domain){
        if(domain==null) return null;
        CustomTreeNode domainNode= new StructuredDomainNode(domain, model);
        domainNode.setContainer(container);
        model.insertNodeInto(domainNode, userDefinedDomainsRoot, userDefinedDomainsRoot.getChildCount());
        model.reload();
        TreePath pathNew  = new TreePath((model.getPathToRoot (domainNode)));
                if(container!=null) {
                    container.scrollPathToVisible(pathNew);
                    container.setSelectionPath(pathNew);
                }
     return domainNode;
    }
}
