/*
 * Tree node for an identifier. The identifier belongs to either an object type or a relationship
 * type, depending on which constructor built the node, and the other owner field stays null. The
 * identifier's name is passed as the first user object, and then the identifier itself replaces
 * it. The displayed text therefore comes from the identifier's toString.
 */
package mads.qeditor.rtree;

import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;

public class QRIdentifierNode extends QRCustomTreeNode {
    private TIdentifier identifier;
    private TObjectType ownerObject;
    private TRelationshipType ownerRelationship;
    public QRIdentifierNode identifierNode;
    private QRCustomTreeModel model;
    private TSchema schema;
    private String name;

    private int counter = 1;

    public QRIdentifierNode(TIdentifier identifier, TObjectType ownerObject, QRCustomTreeModel model) {
        super(((TProperty)identifier).getName());
        this.identifier = identifier;
        this.ownerObject = ownerObject;
        this.model = model;

        super.setUserObject(identifier);
    }

    public QRIdentifierNode(TIdentifier identifier, TRelationshipType ownerRelationship, QRCustomTreeModel model) {
        super(((TProperty)identifier).getName());
        this.identifier = identifier;
        this.ownerRelationship = ownerRelationship;
        this.model = model;
        super.setUserObject(identifier);
    }
}
