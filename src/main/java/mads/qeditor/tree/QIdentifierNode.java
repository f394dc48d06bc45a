/*
 * Wraps an identifier as a tree node labelled with the identifier's name and carrying the
 * identifier as its user object. One constructor records an owning object type, the other a
 * relationship type, and the unused owner field stays null.
 */
package mads.qeditor.tree;

import mads.qstructure.core.QIdentifier;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.tstructure.core.TSchema;

public class QIdentifierNode extends QCustomTreeNode {
	private QIdentifier identifier;
	private QObjectType ownerObject;
	private QRelationshipType ownerRelationship;
	public QIdentifierNode identifierNode;
	private QCustomTreeModel model;
	private TSchema schema;
	private String name;
	
	private int index = 1;
	
	public QIdentifierNode (QIdentifier identifier, QObjectType owner, QCustomTreeModel mod){
    	super(  ((QProperty)identifier).getName() );
    	this.identifier=identifier;
    	this.ownerObject=owner;
    	this.model=mod;
    	super.setUserObject(identifier);
    }
    public QIdentifierNode (QIdentifier identifier, QRelationshipType owner, QCustomTreeModel mod){
    	super( ((QProperty)identifier).getName() );
    	this.identifier=identifier;
    	this.ownerRelationship=owner;
    	this.model=mod;
    	super.setUserObject(identifier);
    }
}
