package mads.qstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.qstructure.expression.Operator;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;
import mads.qstructure.resultstruct.RRoot;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * The query schema built over a database schema (TSchema): the object and relationship types
 * copied into the query, the representations the query keeps, the root of the query, its result
 * structure and its query (algebra expression).
 */
public class QSchema implements Nameable, Serializable {

    private TSchema ownRef;

    private TList objects = new TList();
    private TList relations = new TList();
    private TList representations;

    private QType root = null;
    private RRoot resultStructRoot = null;
    private Query query = null;

    // number of the next existential variable written in the algebra expression text
    private int countTemp = 1;

    /**
     * An empty query schema; it starts with all the representations of the database schema.
     */
    public QSchema(TSchema ownRef) {
        this.ownRef = ownRef;
        // This is a copy, so adding or removing representations here leaves the database schema's
        // list as it is.
        representations = new TList(ownRef.getRepresentations());
    }

    public TSchema getOwnRef() {
        return ownRef;
    }

    /**
     * The query schema takes the name of its database schema.
     */
    public String getName() {
        return ownRef.getName();
    }

    /**
     * The query files use the schema name as the query id.
     */
    public String getID() {
        return getName();
    }

    public String getComment() {
        return ownRef.getComment();
    }

    public TList getObjects() {
        return new TList(objects);
    }

    public TList getRelations() {
        return new TList(relations);
    }

    /**
     * Called by the QObjectType constructor.
     */
    protected void add(QObjectType object) {
        // Adding the same type twice keeps a single entry.
        if (!objects.contains(object))
            objects.add(object);
    }

    /**
     * Called by the QRelationshipType constructor.
     */
    protected void add(QRelationshipType relation) {
        if (!relations.contains(relation))
            relations.add(relation);
    }

    /**
     * Removing the root type also unsets the root.
     */
    protected void remove(QObjectType object) {
        objects.remove(object);
        // The root is compared by identity. setRoot(null) also clears the root flags, makes every
        // type visible again and drops the result structure.
        if (object == root)
            setRoot(null);
    }

    protected void remove(QRelationshipType relation) {
        relations.remove(relation);
        if (relation == root)
            setRoot(null);
    }

    /**
     * A name is in use when a query object type already has it, or when a database object type
     * other than ref has it.
     */
    public boolean isObjectNameInUse(String name, TType ref) {
        return isNameInUse(name, ref, objects, ownRef.getObjects());
    }

    /**
     * Same rule as isObjectNameInUse, among the relationship types.
     */
    public boolean isRelationshipNameInUse(String name, TType ref) {
        return isNameInUse(name, ref, relations, ownRef.getRelations());
    }

    /**
     * Query types clash by name alone, whatever ref is. Database types clash only when they are
     * not ref, so a copy of ref may keep ref's name while no query type uses it.
     */
    private boolean isNameInUse(String name, TType ref, TList qTypes, TList tTypes) {
        if (qTypes.searchByName(name) != null)
            return true;
        for (Iterator it = tTypes.iterator(); it.hasNext();) {
            TType tType = (TType) it.next();
            // name must not be null when tTypes is not empty.
            if (tType != ref && name.equals(tType.getName()))
                return true;
        }
        return false;
    }

    /**
     * returns the number of query object types that copy the given database object type
     */
    public int getNoObjectsRef(TObjectType ref) {
        return countRef(objects, ref);
    }

    /**
     * returns the number of query relationship types that copy the given database relationship type
     */
    public int getNoRelsRef(TRelationshipType ref) {
        return countRef(relations, ref);
    }

    private int countRef(TList qTypes, TType ref) {
        int count = 0;
        for (Iterator it = qTypes.iterator(); it.hasNext();) {
            // Types are counted by identity with the database type, not by name.
            if (((QType) it.next()).getOwnRef() == ref)
                count++;
        }
        return count;
    }

    public TList getRepresentations() {
        return new TList(representations);
    }

    public void addRepresentation(TRepresentation representation) {
        if (!representations.contains(representation))
            representations.add(representation);
    }

    /**
     * Removes the representation from the query schema and from each of its types.
     */
    public void removeRepresentation(TRepresentation representation) throws InvalidElementException {
        representations.remove(representation);
        // getObjects returns a copy, so adding the relations to it leaves objects unchanged.
        TList types = getObjects();
        types.addAll(relations);
        for (Iterator it = types.iterator(); it.hasNext();) {
            ((QType) it.next()).removeRepresentation(representation);
        }
    }

    /**
     * Clears the representations of the schema only, not those of its types.
     */
    public void removeAllRepresentations() {
        // The types keep their own representations; removeRepresentation is the call that also
        // clears them from the types.
        representations.clear();
    }

    public QType getRoot() {
        return root;
    }

    /**
     * Sets (or, with null, unsets) the root of the query. Every type is made visible again and
     * flagged as root or not, then the result structure is built anew from the root; building it
     * hides the types it reaches.
     */
    public void setRoot(QType newRoot) {
        TList types = getObjects();
        types.addAll(relations);
        for (Iterator it = types.iterator(); it.hasNext();) {
            QType type = (QType) it.next();
            // The flags and visibility are reset before setRoot2, because building the result
            // structure hides the types it reaches. Resetting afterwards would undo that.
            type.setIsRoot(type == newRoot);
            type.setVisibility2(true);
        }
        setRoot2(newRoot);
    }

    /**
     * Sets the root and builds its result structure, leaving the root and visibility flags of the
     * types as they are (a query file gives them).
     */
    public void setRoot2(QType newRoot) {
        root = newRoot;
        // The structure is cleared first, so a null root leaves no stale result structure.
        resultStructRoot = null;
        if (root != null)
            resultStructRoot = new RRoot(this);
    }

    /**
     * The result structure of the root; null when no root is set.
     */
    public RRoot getResultStructRoot() {
        return resultStructRoot;
    }

    public Query getQuery() {
        return query;
    }

    /**
     * Called by the Query constructor.
     */
    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * True when attribute definitions of the root were removed: the result type then differs from
     * the root type.
     */
    public boolean havePruned() {
        return root != null && root.havePruned();
    }

    /**
     * True when attributes or attribute definitions of the root are hidden.
     */
    public boolean haveHidden() {
        return root != null && root.haveHidden();
    }

    /**
     * Called by RType.getExtendText each time it writes an existential variable, so the next one
     * gets a new number.
     */
    public void increaseCountTemp() {
        countTemp++;
    }

    /**
     * A query schema is valid when each of its types is (a relationship type needs at least two
     * roles). A root is not needed.
     */
    public void validate() throws InvalidElementException {
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ((QObjectType) it.next()).validate();
        }
        for (Iterator it = relations.iterator(); it.hasNext();) {
            ((QRelationshipType) it.next()).validate();
        }
    }

    /**
     * Returns the algebra expression of the query: the selection of the root with the selection
     * predicate, within a projection on the visible attributes of the root when some are hidden or
     * pruned, then one extend for each visible type of the result structure. Empty when no root is
     * set.
     */
    public String getAlgebraExpressionText() {
        if (root == null)
            return "";
        String text = root.getNameRStamps();

        String predicateText = "";
        // A predicate is taken only when the top operator is a Selection that has one. Any other
        // operator gives a bare root.
        if (query != null) {
            Operator operator = query.getAlgebraExpression().getOperator();
            if (operator instanceof Selection && ((Selection) operator).getPredicate() != null)
                predicateText = ((Selection) operator).getPredicate().getTextPredicate();
        }
        if (predicateText.length() > 0)
            text = "selection [" + predicateText + "] " + text;

        // Each visible attribute name is listed once, in the order of the root's attribute
        // definitions. For example, root stamps "Person", predicate "age > 30" and visible name
        // only give "projection [name] (selection [age > 30] Person)".
        if (haveHidden() || havePruned()) {
            TList names = new TList();
            for (Iterator it = root.getAllAttributeDefinitions().iterator(); it.hasNext();) {
                QAttributeDef attDef = (QAttributeDef) it.next();
                String name = attDef.getOwner().getName();
                if (attDef.getVisibility() && !names.contains(name))
                    names.add(name);
            }
            String list = "";
            for (Iterator it = names.iterator(); it.hasNext();) {
                // The separator goes only between names, so a single name gives "[name]".
                list = list + it.next() + (it.hasNext() ? ", " : "");
            }
            text = "projection [" + list + "] (" + text + ")";
        }

        // The result structure lists the deepest types of each branch first, so each type is
        // extended before the type above it.
        countTemp = 1;
        // resultStructRoot is not null here, because setRoot2 always builds it when root is set.
        for (Iterator it = resultStructRoot.getLinkedAttributes().iterator(); it.hasNext();) {
            RType rType = (RType) it.next();
            if (rType.getRefQType().getVisibility())
                text = text + rType.getExtendText("", countTemp);
        }
        return text;
    }
}
