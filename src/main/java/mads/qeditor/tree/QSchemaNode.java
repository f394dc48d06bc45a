package mads.qeditor.tree;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;

/**
 * Node for representing a schema in the tree
 */
public class QSchemaNode extends QCustomTreeNode {

    private Object userObj;
    private JPopupMenu popupMenu = new JPopupMenu();
    private JPopupMenu popupMenuObjects = new JPopupMenu();
    private JPopupMenu popupMenuRelationships = new JPopupMenu();
    private JPopupMenu popupMenuUserDefinedDomains = new JPopupMenu();
    private QSchema schema;
    private QObjectType objectType;
    private QRelationshipType relationshipType;
    private TList objects = new TList();
    private TList relationships = new TList();
    private TList domains = new TList();
    private QCustomTreeModel model;
    private DrawWS associatedDrawing;
    private QObjectNode objectNode;
    private QRelationshipNode relationshipNode;

    public QSchemaNode(QSchema schema) {
        super(schema);
        this.setUserObject(schema);
        this.schema = schema;
        this.initPopupMenu();
    }

    /**
     * Overridden to store the value only locally. Anything reading the inherited user object
     * directly will not see it.
     */
    public void setUserObject(Object userObj) {
        this.userObj = userObj;
    }

    /**
     * This method returns user object which is associated with the specified
     * node in the tree
     *
     * @return Object
     */
    public Object getUserObject() {
        return this.userObj;
    }
    
    /**
     * Creates PopUp menu for this node
     */
    private void initPopupMenu() {
        JMenuItem prop = new JMenuItem("Open Properties");
        popupMenu.add(prop);
    }
    
    /**
     * Returns PopUp menu
     * @return JPopupMenu
     */
   public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

   
    public void setModel(QCustomTreeModel model) {
        this.model = model;
    }

    /**
     * Object nodes are not kept under this node; always returns null.
     *
     * @param ref
     * @return QObjectNode
     */
    public QObjectNode getObjectNode(TObjectType ref) {
        return null;
    }
    
    /**
     * Relationship nodes are not kept under this node; always returns null.
     *
     * @param ref
     * @return QRelationshipNode
     */
    public QRelationshipNode getRelationshipNode(TRelationshipType ref) {
        return null;
    }
    
    /**
     * Requires that the container has been set, since it is cast to DNDTree and dereferenced. Each
     * next() call consumes exactly one element per loop pass.
     */
    public void load() {
        
        
        this.associatedDrawing = ((DNDTree) this.container).getAssociatedDrawing();
        
        Iterator iter1 = this.schema.getObjects().listIterator();
        
        // Print the name of every object type
        while(iter1.hasNext()) {
            System.out.println("((QObjectType)iter1.next()).getName() " + ((QObjectType)iter1.next()).getName());
        }
    }
    
}
