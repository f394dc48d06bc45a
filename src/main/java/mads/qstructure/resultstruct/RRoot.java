/*
 * Builds a tree of result types from a query schema, starting at the schema's root query type.
 * updateRoot reads the root and, if there is one, creates one RType for each neighbour reached
 * through the root's roles, supertypes, subtypes and maybes. Each RType constructor recursively
 * builds its own children and registers every node back here through regRType. rTypes keeps only
 * the first-level nodes, while rTypesAllLevels keeps registered nodes of every depth, which
 * getRType and getLeafTypes search.
 */
package mads.qstructure.resultstruct;

import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.LinkedList;

import mads.qstructure.core.QIsa;
import mads.qstructure.core.QLink;
import mads.qstructure.core.QMaybe;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TRole;
import mads.tstructure.utils.TList;

/**
 *
 * The result-schema associated to the query-schema specified.
 */
public class RRoot {
    private QSchema refQSchema; // A reference to the query_schema
    private QType rootQType = null; //stays null when the query schema has no root
    /**
     * First-level RTypes only, in the order roles, supertypes, subtypes, maybes; deeper RTypes
     * hang off these through their own children lists.
     */
    private TList rTypes = new TList();
    /**Same as rTypes but holds also the RTypes of all the lower levels
     */
    private TList rTypesAllLevels = new TList();

    /**
     * The structure is built at once, so the lists are only filled if the schema already has a
     * root at construction.
     */
    public RRoot(QSchema inQSchema) {
        this.refQSchema = inQSchema;
        this.updateRoot();
    }

    public QSchema getRefQSchema() {
        return this.refQSchema;
    }

    public QType getRefQType() {
        return this.rootQType;
    }

    /**
     * Examines the query-schema and looks for the root. When a root is
     *  found, it creates the associated result structure
     */
    public void updateRoot() {
        this.rootQType = this.refQSchema.getRoot();
        if (rootQType == null) //no root in the query schema
        {
            // Returning here leaves both lists and any earlier structure untouched, while
            // rootQType is now null.
            return;
        }
        // Both lists are rebuilt here, so no entries from earlier runs remain.
        ((LinkedList) this.rTypesAllLevels).clear();
        createResultStructure();
    }

    /**
     * Create the result-schema associated to QType
     */
    private void createResultStructure() {
        ((LinkedList) this.rTypes).clear();

        // roles
        QRole qRoleTemp; //roleFrom at root level only
        Iterator iQRole = this.rootQType.getRoles().iterator();
        while (iQRole.hasNext()) {
            qRoleTemp = (QRole) iQRole.next();
            QType qTypeToTemp;
            TCardinality tCardinalityToTemp,  tCardinalityFromTemp;
            // An object root links to relations and a relationship root links to objects; the
            // TRole's two cardinalities swap with it, so in both branches cardinality gets the
            // root's side and cardinality2 the linked type's side.
            if (this.rootQType instanceof QObjectType) {
                qTypeToTemp = qRoleTemp.getRelation();
                tCardinalityToTemp = ((TRole) ((QLink) qRoleTemp).getOwnRef()).getCardinalityOfRelationship();
                tCardinalityFromTemp = ((TRole) ((QLink) qRoleTemp).getOwnRef()).getCardinalityOfObject();
            } else {
                qTypeToTemp = qRoleTemp.getObject();
                tCardinalityToTemp = ((TRole) ((QLink) qRoleTemp).getOwnRef()).getCardinalityOfObject();
                tCardinalityFromTemp = ((TRole) ((QLink) qRoleTemp).getOwnRef()).getCardinalityOfRelationship();
            }
            if (qTypeToTemp == null) {
                continue;
            }

            // A null parent marks a first-level RType. The constructor builds the whole subtree
            // below it, registers each descendant and hides the QType, so descendants enter
            // rTypesAllLevels before this node is registered below.
            RType rTypeTemp = new RType(this, null, qTypeToTemp);
            // A null cardinality is not copied, leaving that field of the RType null.
            if (!(tCardinalityFromTemp == null)) {
                rTypeTemp.setCardinality(tCardinalityFromTemp);
            }
            if (!(tCardinalityToTemp == null)) {
                rTypeTemp.setCardinality2(tCardinalityToTemp);
            }
            ((LinkedList) this.rTypes).add(rTypeTemp);
            regRType(rTypeTemp);
        }
        // QIsa super types

        QIsa qIsaTemp;
        Iterator iQIsa = this.rootQType.getSuperTypes().iterator();
        while (iQIsa.hasNext()) {
            qIsaTemp = (QIsa) iQIsa.next();
            QType qTypeToTemp = qIsaTemp.getParent();
            if (qTypeToTemp == null) {
                continue;
            }
            RType rTypeTemp = new RType(this, null, qTypeToTemp);
            // Supertypes get a fixed 1..1, and one instance is shared by both cardinality fields.
            TCardinality tCardinality11 = new TCardinality("1", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            regRType(rTypeTemp);
        }
        // QIsa sub types
        Iterator iQIs = this.rootQType.getSubTypes().iterator();
        while (iQIs.hasNext()) {
            qIsaTemp = (QIsa) iQIs.next();
            QType qTypeToTemp = qIsaTemp.getChild();
            if (qTypeToTemp == null) {
                continue;
            }
            RType rTypeTemp = new RType(this, null, qTypeToTemp);
            // Subtypes get 0..1 on both cardinalities, as do maybes below.
            TCardinality tCardinality11 = new TCardinality("0", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            regRType(rTypeTemp);
        }
        // QMaybes
        QMaybe qMaybeTemp;
        Iterator iQMaybes = this.rootQType.getMaybes().iterator();
        while (iQMaybes.hasNext()) {
            qMaybeTemp = (QMaybe) iQMaybes.next();
            QType qTypeToTemp = qMaybeTemp.getType1();
            // A maybe joins two types; type1 is taken unless it is the root itself, in which case
            // type2 is used.
            if (qTypeToTemp.equals(this.rootQType)) {
                qTypeToTemp = qMaybeTemp.getType2();
            }
            if (qTypeToTemp == null) {
                continue;
            }
            RType rTypeTemp = new RType(this, null, qTypeToTemp);
            TCardinality tCardinality11 = new TCardinality("0", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            regRType(rTypeTemp);
        }
    }

    public TList getRTypes() {
        return this.rTypes;
    }

    /**
     * Inserts a new element in the list, if not already present.
     *
     */
    protected void regRType(RType newRType) {
        // RType does not override equals, so this compares instances; two RTypes for the same
        // QType on different branches are both kept.
        if (((LinkedList) this.rTypesAllLevels).contains(newRType)) {
            return;
        }
        ((LinkedList) this.rTypesAllLevels).add(newRType);
    }

    /**
     * Returns the RType associated to the specified refQType
     *
     */
    public RType getRType(QType refQType) {
        RType rTypeAttTemp;
        // Linear scan in registration order: the earliest registered RType whose QType equals the
        // argument is returned, and null if none matches.
        Iterator iRTypes = ((AbstractSequentialList) this.rTypesAllLevels).iterator();
        while (iRTypes.hasNext())
        {
            rTypeAttTemp = (RType) iRTypes.next();
            if (rTypeAttTemp.getRefQType().equals(refQType)) {
                return rTypeAttTemp;
            }
        }
        return null;
    }

    /**
     * Return the list of the RTypes inside RRoot.rTypesAllLevels which are leaves in the result schema 
     */
    public TList getLeafTypes() {
        RType rTypeAttTemp;
        Iterator iRTypes = ((AbstractSequentialList) this.rTypesAllLevels).iterator();
        TList leafTypes = new TList();

        while (iRTypes.hasNext())
        {
            rTypeAttTemp = (RType) iRTypes.next();
            // A leaf is any registered RType whose children list is empty.
            if (((LinkedList) rTypeAttTemp.getChildrenTypes()).size() == 0) {
                ((LinkedList) leafTypes).add(rTypeAttTemp);
            }
        }
        return leafTypes;
    }

    public TList getLinkedAttributes() {
        // Returns the internal list itself, so a caller's changes alter what getRType and
        // getLeafTypes see.
        return this.rTypesAllLevels;
    }
}
