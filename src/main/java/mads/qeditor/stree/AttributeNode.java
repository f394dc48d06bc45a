package mads.qeditor.stree;

import java.util.Iterator;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Tree node for one attribute of an object or relationship type, with one child per definition of
 * the attribute. Only the owner field matching the constructor used is set; the other stays null.
 */
public class AttributeNode extends CustomTreeNode {

    private TAttribute attribute;
    private TObjectType ownerObject;
    private TRelationshipType ownerRelationship;
    private CustomTreeModel model;
    private CustomTreeModel modelDialogAttributes = null;

    /**
     * Creates a new attribute with the given name in the object type. A rejected name surfaces as
     * EInvalidNameException, so the caller can try another name.
     */
    public AttributeNode(String name, TObjectType owner, CustomTreeModel model, CustomTree container)
            throws EInvalidNameException {
        super(name);
        this.ownerObject = owner;
        this.model = model;
        this.container = container;

        // A null owner is only reported on the console; construction continues and the attribute
        // is created with it.
        if (this.ownerObject == null)
            System.out.println("Object owner invalid");

        try {
            this.attribute = new TAttribute(name, this.ownerObject);
        } catch (InvalidNameException e) {
            // The new exception is made without arguments, so the message and cause of the model's
            // exception are not passed on.
            throw new EInvalidNameException();
        }
        // Set only once the attribute exists; a rejected name throws before any user object or
        // child is set.
        super.setUserObject(this.attribute);
        addDefinitionNodes();
    }

    /**
     * Creates a new attribute with the given name in the relationship type.
     */
    public AttributeNode(String name, TRelationshipType owner, CustomTreeModel model, CustomTree container)
            throws EInvalidNameException {
        super(name);
        this.ownerRelationship = owner;
        this.model = model;
        this.container = container;

        if (this.ownerRelationship == null)
            System.out.println("Relationship owner invalid");

        try {
            this.attribute = new TAttribute(name, this.ownerRelationship);
        } catch (InvalidNameException e) {
            throw new EInvalidNameException();
        }
        super.setUserObject(this.attribute);
        addDefinitionNodes();
    }

    /**
     * Wraps an existing attribute of an object type, with its definitions as children. A null
     * attribute gives a node without children.
     */
    public AttributeNode(TAttribute attribute, TObjectType owner, CustomTreeModel model, CustomTree container) {
        // The attribute itself is the user object, so CustomTree shows the node under the
        // attribute's name.
        super(attribute);
        this.attribute = attribute;
        this.ownerObject = owner;
        this.model = model;
        this.container = container;

        if (this.ownerObject == null)
            System.out.println("Object owner invalid");

        addDefinitionNodes();
    }

    /**
     * Wraps an existing attribute of a relationship type, with its definitions as children.
     */
    public AttributeNode(TAttribute attribute, TRelationshipType owner, CustomTreeModel model, CustomTree container) {
        super(attribute);
        this.attribute = attribute;
        this.ownerRelationship = owner;
        this.model = model;
        this.container = container;

        if (this.ownerRelationship == null)
            System.out.println("Relationship owner invalid");

        addDefinitionNodes();
    }

    public void setDialogModelAttributes(CustomTreeModel cmd) {
        modelDialogAttributes = cmd;
    }

    /**
     * Rebuilds the children from the attribute's current definitions, then reloads this subtree
     * and selects this node again (the reload drops the selection). Called when the node expands.
     */
    public void loadDefinitions() {
        // Children are changed directly on the node, which sends no model events, so the subtree
        // is reloaded for the view to see them.
        addDefinitionNodes();
        if (model != null) {
            model.reload(this);
        }
        if (container != null) {
            container.selectNode(this);
        }
    }

    /**
     * Replaces the children with one AttributeDefNode per definition. A single definition is
     * labelled "Definition"; three are labelled "Definition 1" to "Definition 3".
     */
    private void addDefinitionNodes() {
        // Cleared first, so repeated loads replace the children instead of duplicating them.
        removeAllChildren();
        if (attribute == null)
            return;

        TList definitions = attribute.getDefinitions();
        if (definitions == null)
            return;

        String title;
        int count = 0;
        for (Iterator iter = definitions.iterator(); iter.hasNext();) {
            TAttributeDefinition definition = (TAttributeDefinition) iter.next();
            // Counted before use, so numbering starts at 1.
            count++;
            if (definitions.size() == 1)
                title = "Definition";
            else
                title = "Definition " + count;
            add(new AttributeDefNode(definition, title, model, container));
        }
    }
}
