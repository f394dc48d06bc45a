package mads.qstructure.resultstruct;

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
 * One node of the result tree built from a query schema. It is created with its root, an optional
 * parent (null on the first level), and the QType it mirrors. Its children are built eagerly in
 * the constructor.
 */
public class RType {
    private QType qTypeRef; //reference to the qType in the Query-Schema
    private RRoot root;
    private RType parentRType;
    private TList rTypes = new TList();
    private TCardinality cardinality; //cardinality of the relationship of this am w.r.t. the first- level element or root node
    private TCardinality cardinality2; //cardinality of the (am)
    private TList pathToRoot = new TList();
    private QSchema refQSchema; // A reference to the query_schema

    /**
     * Creates a new instance of RType 
     */
    public RType(RRoot root, RType parentRType, QType qTypeRef) {
        this.root = root;
        this.qTypeRef = qTypeRef;
        this.parentRType = parentRType;
        this.refQSchema = root.getRefQSchema();
        // Children are built before the path and the visibility change. The whole subtree
        // therefore exists, and is registered with the root, before this node's own path is filled
        // or its QType is hidden.
        createResultStructure();
        createPathToRoot(this); //building the whole path until the root !!
        // Every QType reached by the result structure ends up hidden, children before their
        // parents.
        qTypeRef.setVisibility(false);
    }

    /**
     * Invoked recursively at the creation of an instance of this
     */
    private TList createPathToRoot(RType rt) {
        // Here rt walks up the parents while all additions go to this node's list. For child B of
        // first-level A, the list becomes [B, A, the list itself]: the recursive call returns the
        // same list object, and it is appended as an element.
        if (rt.getParentRType() != null) {
            ((LinkedList) pathToRoot).add(rt);
            ((LinkedList) pathToRoot).add(createPathToRoot(rt.getParentRType()));
            return pathToRoot;
        } else {
            ((LinkedList) pathToRoot).add(rt);
            return pathToRoot;
        }
    }

    /**
     * Returns a copy of the path from this RType up to the first level RType
     */
    public TList getPathToRoot() {
        // This is a shallow copy. The elements, including the self-reference described above, are
        // shared with this node's list.
        return new TList(this.pathToRoot); //to make a copy
    }

    /**
     * Returns the names of the RTypes in the path, separated by dots
     */
    public String getTextPathToRoot() {
        String sTemp = "";
        Object oTemp = null; //elem of pathToRoot
        int intTemp = 0;
        // Walking from the end puts the first-level name first. Entries that are not RTypes are
        // skipped. For [B, A, list] the result is "A.B", built from getNameRStamps values.
        for (int i = ((LinkedList) pathToRoot).size() - 1; i >= 0; i--) {
            oTemp = ((LinkedList) this.pathToRoot).get(i);
            if ((oTemp == null) || !(oTemp instanceof RType)) {
                continue;
            }
            if (intTemp > 0) {
                sTemp = sTemp + "." + ((RType) oTemp).getRefQType().getNameRStamps();
            } else {
                sTemp = sTemp + ((RType) oTemp).getRefQType().getNameRStamps();
            }
            intTemp = intTemp + 1;
        }
        return sTemp;
    }

    public QType getRefQType() {
        return this.qTypeRef;
    }

    public RRoot getRoot() {
        return this.root;
    }

    public RType getParentRType() {
        return this.parentRType;
    }

    /**
     * Definition of the result-schema associated to this RType ("see" which
     *  will be returned)
     */
    private void createResultStructure() {
        // The parent reference decides which children are excluded: the root for first-level
        // nodes, the parent for deeper ones.
        if (parentRType == null) //first level RTypes
        {
            createFstLevelStruct();
        } else {
            createNLevelStruct();
        }
    }

    /**
     * Creates the children of a first level RType, skipping the root
     */
    private void createFstLevelStruct() {
        ((LinkedList) this.rTypes).clear();

        // roles
        QRole qRoleTemp;
        Iterator iQRole = this.qTypeRef.getRoles().iterator();
        while (iQRole.hasNext()) {

            qRoleTemp = (QRole) iQRole.next();

            QType qTypeToTemp;
            TCardinality tCardinalityToTemp;
            TCardinality tCardinalityFromTemp;

            if (this.qTypeRef instanceof QObjectType) {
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
            // First-level nodes drop any neighbour equal to the root's QType, because the root
            // already sits above them.
            if (qTypeToTemp.equals(this.root.getRefQType())) {
                continue; //to prevent cycles back to the root
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            if (!(tCardinalityFromTemp == null)) {
                rTypeTemp.setCardinality(tCardinalityFromTemp);
            }
            if (!(tCardinalityToTemp == null)) {
                rTypeTemp.setCardinality2(tCardinalityToTemp);
            }
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }
        // QIsa super types
        QIsa qIsaTemp;
        Iterator iQIsa = this.qTypeRef.getSuperTypes().iterator();
        while (iQIsa.hasNext()) {
            qIsaTemp = (QIsa) iQIsa.next();
            QType qTypeToTemp = qIsaTemp.getParent();
            if (qTypeToTemp == null) {
                continue;
            }
            if (qTypeToTemp.equals(this.root.getRefQType())) {
                continue; //to prevent cycles back to the root
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            TCardinality tCardinality11 = new TCardinality("1", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }
        // QIsa sub types
        Iterator iQIs = this.qTypeRef.getSubTypes().iterator();
        while (iQIs.hasNext()) {
            qIsaTemp = (QIsa) iQIs.next();
            QType qTypeToTemp = qIsaTemp.getChild();

            if (qTypeToTemp == null) {
                continue;
            }

            if (qTypeToTemp.equals(this.root.getRefQType())) {
                continue; //to prevent cycles back to the root
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            TCardinality tCardinality11 = new TCardinality("0", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }

        // QMaybes
        QMaybe qMaybeTemp;
        Iterator iQMaybes = this.qTypeRef.getMaybes().iterator();
        while (iQMaybes.hasNext()) {
            qMaybeTemp = (QMaybe) iQMaybes.next();
            QType qTypeToTemp = qMaybeTemp.getType1();
            // As in RRoot, the maybe's other end is taken. Here the comparison is against this
            // node's own QType.
            if (qTypeToTemp.equals(this.qTypeRef)) {
                qTypeToTemp = qMaybeTemp.getType2();
            }
            if (qTypeToTemp == null) {
                continue;
            }
            if (qTypeToTemp.equals(this.root.getRefQType())) {
                continue; //to prevent cycles back to the root
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            TCardinality tCardinality11 = new TCardinality("0", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }
    }

    /**
     * Creates the children of a lower level RType, skipping its parent
     */
    private void createNLevelStruct() {
        ((LinkedList) this.rTypes).clear();

        // roles
        QRole qRoleTemp;
        Iterator iQRole = this.qTypeRef.getRoles().iterator();
        while (iQRole.hasNext()) {

            qRoleTemp = (QRole) iQRole.next();

            QType qTypeToTemp;

            TCardinality tCardinalityToTemp;
            TCardinality tCardinalityFromTemp;

            if (this.qTypeRef instanceof QObjectType) {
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
            // At deeper levels the QTypes of all ancestors, and the root's, are excluded.
            if (isOnPathToRoot(qTypeToTemp)) {
                continue; //to prevent cycles back to an ancestor
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            if (!(tCardinalityFromTemp == null)) {
                rTypeTemp.setCardinality(tCardinalityFromTemp);
            }
            if (!(tCardinalityToTemp == null)) {
                rTypeTemp.setCardinality2(tCardinalityToTemp);
            }
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }
        // QIsa super types
        QIsa qIsaTemp;
        Iterator iQIsa = this.qTypeRef.getSuperTypes().iterator();
        while (iQIsa.hasNext()) {
            qIsaTemp = (QIsa) iQIsa.next();
            QType qTypeToTemp = qIsaTemp.getParent();
            if (qTypeToTemp == null) {
                continue;
            }
            if (isOnPathToRoot(qTypeToTemp)) {
                continue; //to prevent cycles back to an ancestor
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            TCardinality tCardinality11 = new TCardinality("1", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }
        // QIsa sub types
        Iterator iQIs = this.qTypeRef.getSubTypes().iterator();
        while (iQIs.hasNext()) {
            qIsaTemp = (QIsa) iQIs.next();
            QType qTypeToTemp = qIsaTemp.getChild();

            if (qTypeToTemp == null) {
                continue;
            }

            if (isOnPathToRoot(qTypeToTemp)) {
                continue; //to prevent cycles back to an ancestor
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            TCardinality tCardinality11 = new TCardinality("0", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }
        // QMaybes
        QMaybe qMaybeTemp;
        Iterator iQMaybes = this.qTypeRef.getMaybes().iterator();
        while (iQMaybes.hasNext()) {
            qMaybeTemp = (QMaybe) iQMaybes.next();
            QType qTypeToTemp = qMaybeTemp.getType1();
            if (qTypeToTemp.equals(this.qTypeRef)) {
                qTypeToTemp = qMaybeTemp.getType2();
            }
            if (qTypeToTemp == null) {
                continue;
            }
            if (isOnPathToRoot(qTypeToTemp)) {
                continue; //to prevent cycles back to an ancestor
            }

            RType rTypeTemp = new RType(this.root, this, qTypeToTemp);
            TCardinality tCardinality11 = new TCardinality("0", "1");
            rTypeTemp.setCardinality(tCardinality11);
            rTypeTemp.setCardinality2(tCardinality11);
            ((LinkedList) this.rTypes).add(rTypeTemp);
            this.root.regRType(rTypeTemp);
        }
    }

    /**
     * True if the QType is the root's or belongs to an ancestor of this RType
     */
    private boolean isOnPathToRoot(QType qt) {
        if (qt.equals(this.root.getRefQType())) {
            return true;
        }
        for (RType rt = this.parentRType; rt != null; rt = rt.getParentRType()) {
            if (qt.equals(rt.getRefQType())) {
                return true;
            }
        }
        return false;
    }

    public TList getChildrenTypes() {
        return this.rTypes;
    }

    public TCardinality getCardinality() {
        return this.cardinality;
    }

    public TCardinality getCardinality2() {
        return this.cardinality2;
    }

    public void setCardinality(TCardinality inCardinality) {
        this.cardinality = inCardinality;
    }

    public void setCardinality2(TCardinality inCardinality2) {
        this.cardinality2 = inCardinality2;
    }

    /**
     * Returns the extend part of the query formula for this RType
     */
    public String getExtendText(String dete, int numic)
    {
        String qf = "";
        String stm = "";
        String stp = "";
        String nt = this.getRefQType().getName();

        String nteq = "";

        RType rParent = this.getParentRType();
        System.out.println("rParent " + rParent + " root.getRefQType() " + this.root.getRefQType().getNameRStamps());
        // With no parent, the root QType's name is used as the enclosing name.
        String sParentName = (rParent == null) ? this.root.getRefQType().getNameRStamps() : rParent.getRefQType().getNameRStamps();
        System.out.println("sParentName " + sParentName);
        //sParentName is the name of the root object when there is no parent RType, otherwise the name of the parent am
        TCardinality tcar33 = this.getCardinality2();
        if (tcar33 == null) {
            System.out.println("Err2: the cardin of rtype is null");
        }
        // Min and max are compared as strings. Only exactly "1" and "1" suppress the exists
        // clause.
        if (!((tcar33.getMin().compareTo("1") == 0)
                && (tcar33.getMax().compareTo("1") == 0))) //to write out the exists only if it not 11
        {
            // Produces, for numic 2 and parent "P", "∃ v2 ∈ P".
            nteq = "\u2203 v" + numic + " " + "\u2208" + " " + sParentName;
        }

        String nrsTemp = "al" + sParentName; //name rootSelection

        qf = "\n" + stm + " extend " + "[";

        String vl = "";
        if (nteq.compareTo("") == 0) //non c'è exists
        {
            vl = sParentName + "=" + nrsTemp;
        } else //se al contrario c'è exists
        {
            vl = nteq + " v" + numic + "=" + nrsTemp;
            // Every exists clause written bumps the schema's temp counter. Callers likely pass a
            // fresh numic afterwards.
            refQSchema.increaseCountTemp();
        }

        // For nt "N", parent "P", a 0..1 cardinality, numic 2 and empty dete, the text is "\n
        // extend [attN =VALUES( selection [∃ v2 ∈ P v2=alP]) ] P alP". With 1..1 the selection is
        // "[P=alP]".
        qf = qf + "att" + nt + " =VALUES( selection [" + vl + "]";
        // dete is appended verbatim after the selection, inside VALUES( ), with no separator added.
        if (dete.compareTo("") != 0) {
            qf = qf + dete;
        }
        qf = qf + ") ] ";
        qf = qf + sParentName + " " + nrsTemp;
        return qf;
    }

    /**
     * Hides the QTypes of the direct children of this RType
     */
    public void hideBranchFromHere() {
        // Only the direct children are hidden. Grandchildren keep their current visibility.
        RType rttemp = null;
        Iterator qtit = this.rTypes.iterator();
        while (qtit.hasNext()) {
            rttemp = (RType) qtit.next();
            if (rttemp == null) {
                continue;
            }
            rttemp.getRefQType().setVisibility(false);
        }
    }

    /**
     * Unhides all the entities (QTypes) from the parent of this one up to the first level
     */
    public void unhideBranchToRoot() {
        // Recursion stops at the first level. This node's own QType is never made visible by this
        // method, only its ancestors'.
        if (parentRType == null) {
            return; //first level RType
        }
        parentRType.getRefQType().setVisibility(true);
        parentRType.unhideBranchToRoot();
    }
}
