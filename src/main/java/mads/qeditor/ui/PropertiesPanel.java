/*
 * Holds one properties form at a time in a tabbed pane whose tabs sit on the left. Each load
 * method clears every tab, wraps the given schema element in a fresh tree node built from the
 * stored model and tree, and adds the matching form as the single tab.
 */
package mads.qeditor.ui;

import javax.swing.JTabbedPane;

import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QAttributeNode;
import mads.qeditor.tree.QCustomTreeModel;
import mads.qeditor.tree.QObjectNode;
import mads.qeditor.tree.QRelationshipNode;
import mads.qeditor.tree.QSchemaNode;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;

public class PropertiesPanel extends JTabbedPane {
    
     private QCustomTreeModel model;
     private DNDTree tree;
     
     protected PropertiesPanel(QCustomTreeModel model, DNDTree tree){
        super();
        this.model = model;
        this.tree = tree;
        init();
        }///constr
     
    private void init(){
    setTabPlacement(JTabbedPane.LEFT);
    
    
    }///init
    
    public void loadObjProps(QObjectType obj){
    // Clearing first keeps the pane at one tab, so each new selection replaces the previous form
    // instead of stacking beside it.
    this.removeAll();
    QObjectNode node = new QObjectNode(obj, model, tree);
    ObjectProperties objPanel = new ObjectProperties(node);
    this.add("Object Properties", objPanel);
    }///load
    
    public void loadRelProps(QRelationshipType rel){
    this.removeAll();
    QRelationshipNode node = new QRelationshipNode(rel, model, tree);
    RelationshipProperties relPanel = new RelationshipProperties(node);
    this.add("Relationship Properties", relPanel);
    }///load
    
    /**
     * The node constructor depends on whether the attribute's owner is an object type or a
     * relationship type; an owner of neither kind leaves the pane with no tabs after removeAll.
     */
    public void loadAttProps(QAttribute att){
    this.removeAll();
    QType owner = ((QProperty)att).getOwner();
    if(owner instanceof QObjectType){
    QAttributeNode node =  new QAttributeNode(att,(QObjectType)owner, model, tree);
    AttributeProperties attPanel = new AttributeProperties(node);
    this.add("Attribute Properties", attPanel);
    }
    if(owner instanceof QRelationshipType){
    QAttributeNode node =  new QAttributeNode(att,(QRelationshipType)owner, model, tree);
    AttributeProperties attPanel = new AttributeProperties(node);
    this.add("Attribute Properties", attPanel);
    }
    }///load
    
    public void loadSchemaProps(QSchema s){
    this.removeAll();
    // Unlike the other loaders, the schema node is built from the schema alone, without the model
    // or the tree.
    QSchemaNode node = new QSchemaNode(s);
    SchemaProperties schemaPanel = new SchemaProperties(node);
    this.add("Schema Properties", schemaPanel);
    }///load
    
    }///class
