/*
 * Shows a life-cycle attribute, named "Life Cycle", of an object type or relationship type as a
 * tree node whose user object is that attribute. Two constructors create a new attribute on the
 * owner. The other two wrap an existing attribute and at once build its child nodes.
 * loadDefinitions rebuilds the children as one AttributeDefNode per definition, then reloads the
 * model and selects this node.
 */
package mads.qeditor.stree;

import java.util.Iterator;

import javax.swing.JPopupMenu;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class StatusNode extends CustomTreeNode {
	private TObjectType ownerObject;
	private TRelationshipType ownerRelationship;
	private TAttribute attribute;
	/**
	 * Shared by every instance as both the node label and the name given to newly created
	 * attributes.
	 */
	private static String statusName = "Life Cycle";
	private CustomTreeModel model;
	
	/**
	 * Creates a new attribute on the owner and turns a rejected name into EInvalidNameException;
	 * no definitions are loaded and no container is set.
	 */
	public StatusNode(TObjectType owner, CustomTreeModel model) throws EInvalidNameException {
		super(statusName);
		ownerObject = owner;
		this.model = model;
		if (ownerObject == null) System.out.println("Object owner invalid");
		try{
			attribute = new TAttribute(statusName, ownerObject);
		} catch(InvalidNameException e) { throw new EInvalidNameException(); }
		super.setUserObject(attribute);
	}

	/**
	 * attribute and tree must be non-null: getName is called first, and loadDefinitions calls
	 * container.selectNode.
	 */
	public StatusNode(TAttribute attribute, TObjectType owner, CustomTreeModel model, CustomTree tree) {
		super(attribute.getName());
		this.attribute = attribute;
		ownerObject = owner;
		if (ownerObject == null) System.out.println("Object owner invalid");
		super.setUserObject(attribute);
		this.model = model;
		container = tree;
		loadDefinitions();
	}

	public StatusNode(TRelationshipType owner, CustomTreeModel model) throws EInvalidNameException {
		super(statusName);
		ownerRelationship = owner;
		this.model = model;
		if (ownerRelationship == null) System.out.println("Relationship owner invalid");
		try{
			attribute = new TAttribute(statusName, ownerRelationship);
		} catch(InvalidNameException e) { throw new EInvalidNameException(); }
		super.setUserObject(attribute);
	}

	public StatusNode(TAttribute attribute, TRelationshipType owner, CustomTreeModel model, CustomTree tree) {
		super(attribute.getName());
		this.attribute = attribute;
		ownerRelationship = owner;
		if (ownerRelationship == null) System.out.println("Object owner invalid");
		super.setUserObject(attribute);
		this.model = model;
		container = tree;
		loadDefinitions();
	}

	@Override
	public JPopupMenu getPopupMenu() {
		// Returning null gives this node no context menu.
		return null;
	}

	public void loadDefinitions() {
		Iterator<TAttributeDefinition> i;
		TAttributeDefinition adef;
		String title;
		int index = 0;

		// Clearing first keeps repeated calls from duplicating children; done before the null
		// check, so a node without an attribute ends up empty.
		removeAllChildren();
		if (attribute == null) return;
		TList st = attribute.getDefinitions();
		for (i = st.iterator(); i.hasNext();) {
			adef = (TAttributeDefinition) i.next();
			index++;
			// One definition gives "Definition"; three give "Definition 1", "Definition 2" and
			// "Definition 3".
			if (st.size() == 1) title = "Definition";
			else title = "Definition " + index;
			add(new AttributeDefNode(adef, title, model, container));
		}
		// Needs model and container to be set, which only the wrapping constructors do.
		model.reload(this);
		container.selectNode(this);
	}
}
