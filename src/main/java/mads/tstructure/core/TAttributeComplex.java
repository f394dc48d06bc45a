package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;

/**
 * The kind of a complex attribute definition: its values are made of component attributes. A
 * component attribute registers itself here when it is created for the owner definition.
 */
public class TAttributeComplex extends TAttributeKind {

	/**
	 * Components are added by each component attribute when it is created for the owner
	 * definition, and by inheritedCopy for inherited definitions.
	 */
	final TList components = new TList();

	public TAttributeComplex(TAttributeDefinition owner) {
		super(owner);
	}

	public TList getComponentAttributes() {
		return new TList(components);
	}

	TAttributeKind inheritedCopy(TAttributeDefinition definition) {
		TAttributeComplex copy = new TAttributeComplex(definition);
		// Each component is copied for the new definition rather than shared, so the copy's
		// components belong to the inheriting definition.
		for (Iterator i = components.iterator(); i.hasNext();)
			copy.components.add(new TAttribute((TAttribute) i.next(), definition));
		return copy;
	}
}
