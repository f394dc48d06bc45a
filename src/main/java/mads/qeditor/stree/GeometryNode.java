/*
 * Tree node for the geometry attribute of an object type or a relationship type. Two constructors
 * create a new attribute named "Geometry" under the owner, and two wrap an existing attribute.
 * loadDefinitions rebuilds the children as one AttributeDefNode per definition; it runs when the
 * node is about to expand, and the wrapping constructor for object types also calls it right away.
 */
package mads.qeditor.stree;

import java.util.Iterator;

import javax.swing.JPopupMenu;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class GeometryNode extends CustomTreeNode {

	private TObjectType ownerObject;
	private TRelationshipType ownerRelationship;
	private TAttribute attribute;
	/**
	 * Used both as the initial label and as the name of a newly created geometry attribute.
	 */
	private static String geometryName = "Geometry";
	private CustomTreeModel model;

	/**
	 * A null owner only prints a message; creation still goes ahead.
	 */
	public GeometryNode(TObjectType obj, CustomTreeModel model) throws EInvalidNameException
	{
		super(geometryName);
		
        this.ownerObject = obj;
        this.model = model;
        
        if (this.ownerObject == null)
        	System.out.println("Object owner invalid");
        
        try
        {
			this.attribute = new TAttribute(geometryName, this.ownerObject);
        }
        catch(InvalidNameException e)
        {
        	// A name the model rejects, such as one already taken under the owner, is rethrown as
        	// EInvalidNameException.
        	throw new EInvalidNameException();
        }
        super.setUserObject(this.attribute);
	}

	public GeometryNode(TAttribute geometry, TObjectType obj, CustomTreeModel model, CustomTree container)  {
        super(((TProperty)geometry).getName());
        this.attribute = geometry;
        this.ownerObject = obj;
        this.model = model;
		// The container is set before loadDefinitions is called below, because that method selects
		// this node through the container.
		this.container = container;
		
        if (this.ownerObject == null)
        	System.out.println("Object owner invalid");
        
		super.setUserObject(this.attribute);
		// Only this constructor fills the children immediately. The relationship version waits for
		// expansion.
		loadDefinitions();
	}

	public GeometryNode(TRelationshipType rel, CustomTreeModel model) throws EInvalidNameException
	{
		super(geometryName);
		
        this.ownerRelationship = rel;
        this.model = model;
        
        if (this.ownerRelationship == null)
        	System.out.println("Relationship owner invalid");
        
        try
        {
			this.attribute = new TAttribute(geometryName, this.ownerRelationship);
        }
        catch(InvalidNameException e)
        {
        	throw new EInvalidNameException();
        }
        super.setUserObject(this.attribute);
	}

	public GeometryNode(TAttribute geometry, TRelationshipType rel, CustomTreeModel model, CustomTree container)  {
        super(((TProperty)geometry).getName());
        this.attribute = geometry;
        this.ownerRelationship = rel;
        this.model = model;
		this.container = container;
		
        if (this.ownerRelationship == null)
        	System.out.println("Relationship owner invalid");
        
		super.setUserObject(this.attribute);
	}
	
	public JPopupMenu getPopupMenu() {
		return null;
	}
	
	/**
	 * Removing the children first means repeated expansions rebuild the list instead of adding
	 * duplicates. A single definition is labelled "Definition"; three definitions become
	 * "Definition 1", "Definition 2" and "Definition 3". If the attribute is null, the node is
	 * simply left empty.
	 */
	public void loadDefinitions() 
	{
		removeAllChildren();
		
		if (this.attribute == null)
			return;
		
		TList lstDefinitions = this.attribute.getDefinitions();
		Iterator iter = lstDefinitions.iterator();
		AttributeDefNode attrDefNode;
		String attributeName = "";
		int count = 0;
		TAttributeDefinition tmpDef;
		
		for (; iter.hasNext();)
		{
			tmpDef = (TAttributeDefinition) iter.next();
			count++;

			if (lstDefinitions.size() == 1)
				attributeName = "Definition";
			else
				attributeName = "Definition "+count;
			
				
			attrDefNode = new AttributeDefNode(tmpDef, attributeName, this.model, this.container);
			this.add(attrDefNode);
		}
		
		// Reloads only this subtree and then selects this node. Both the model and the container
		// must be set, but the creating constructors leave the container null until setContainer
		// is called.
		model.reload(this);
		container.selectNode(this);
	}
}
