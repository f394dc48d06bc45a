package mads.qeditor.stree;

import java.util.Iterator;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;

/**
 * Tree node for one definition of an attribute; the definition is the user object (the renderer
 * shows its domain and cardinality), and the title passed in by the caller is its label until
 * then. When the definition is complex, its children are the component attributes.
 */
public class AttributeDefNode extends CustomTreeNode {

    private TAttributeDefinition attributeDefinition;
    private TAttribute attribute;
    private TType typeOwner;
    private CustomTreeModel model;

    /**
     * The owning attribute and its type are read from the definition, so the definition must
     * already belong to an attribute.
     */
    public AttributeDefNode(TAttributeDefinition attributeDefinition, String title,
                            CustomTreeModel model, CustomTree container) {
        super(title);
        this.model = model;
        this.container = container;

        this.attributeDefinition = attributeDefinition;
        // The owner may be null; typeOwner then stays null and loadComponentAttributes adds no
        // children.
        this.attribute = this.attributeDefinition.getOwner();
        if (this.attribute != null)
            this.typeOwner = this.attribute.getOwner();

        super.setUserObject(this.attributeDefinition);
        // Called last, because loading reads typeOwner, model and container, which must be set by
        // now.
        loadComponentAttributes();
    }

    /**
     * Rebuilds the children from the model: one AttributeNode per component attribute when the
     * definition is complex, none otherwise.
     */
    public void loadComponentAttributes() {
        // Cleared first so that calling this again rebuilds the children instead of adding to
        // them.
        removeAllChildren();
        if (!(attributeDefinition.getKindDefinition() instanceof TAttributeComplex))
            return;

        TList components = ((TAttributeComplex) attributeDefinition.getKindDefinition()).getComponentAttributes();
        if (components == null)
            return;

        for (Iterator it = components.iterator(); it.hasNext();) {
            TAttribute component = (TAttribute) it.next();
            // Only object and relationship owners get a child; with any other owner type, or a
            // null owner, the component is skipped.
            if (typeOwner instanceof TObjectType)
                add(new AttributeNode(component, (TObjectType) typeOwner, model, container));
            else if (typeOwner instanceof TRelationshipType)
                add(new AttributeNode(component, (TRelationshipType) typeOwner, model, container));
        }
    }
}
