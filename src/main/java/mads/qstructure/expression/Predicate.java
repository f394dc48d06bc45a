/*
 * Holds the selection condition of a Selection: its elementary predicates, the variables they use,
 * and a Formula that arranges the predicates as a binary tree. Adding a predicate records it and
 * inserts it into the formula. Removal goes through the tree node, so the list, its variables and
 * the tree are updated together. getTextPredicate renders the tree through ExpressionDisplay.
 */
package mads.qstructure.expression;

import java.util.Iterator;

import mads.tstructure.utils.TList;

public class Predicate {

    private TList lElemPredicates ;
    private TList variables ;
    private Selection owner ;
    private LogicalConnector rootConnector ;
    private Formula formula ;

    public Predicate(Selection algRes) {
        owner = algRes ;
        variables = new TList() ;
        lElemPredicates = new TList() ;
        // Registers with the selection before the formula exists, so during setPredicate this
        // predicate's formula is still null.
        algRes.setPredicate(this);
        formula = new Formula(this) ;
    }


    private Selection getOwner() {
        return owner;

    }

    protected void addVariable(Variable v) {
        if (variables.contains(v)) return ;
        variables.add(v) ;
    }

    protected void removeVariable(Variable v) {
        if (variables.contains(v)) {
            variables.remove(v) ;
        }
    }

    public TList getVariables() {
        return new TList(variables);
    }

    /**
     * Duplicates are rejected before the formula is touched, so a predicate is inserted into the
     * tree at most once.
     */
    public void addElemPredicate(ElementaryPredicate elemPred) {
        if (lElemPredicates.contains(elemPred)) return;
        lElemPredicates.add(elemPred) ;
        formula.insertElemPredicate(elemPred);
    }

    /**
     * Records the predicate in the list without inserting it into the formula tree.
     */
    public void loadElemPredicate(ElementaryPredicate elemPred) {
        if (lElemPredicates.contains(elemPred)) return;
        lElemPredicates.add(elemPred) ;
    }

    /**
     * Removes every variable the predicate reports from this predicate's list, then removes the
     * predicate itself; an unknown predicate changes nothing.
     */
    private void removeElemPredicate(ElementaryPredicate p) {
        if (lElemPredicates.contains(p)) {
            Iterator it = p.getVariables().iterator() ;
            while (it.hasNext()) {
                removeVariable((Variable) it.next()) ;
            }
            lElemPredicates.remove(p) ;
        } else return ;
    }

    /**
     * Nodes whose element is not an ElementaryPredicate are left untouched, both in the list and
     * in the tree.
     */
    public void removeBTNode(BTNode remBTNode) {
        if (remBTNode.element() instanceof ElementaryPredicate) {
            ElementaryPredicate p = (ElementaryPredicate) remBTNode.element() ;
            this.removeElemPredicate(p);
            formula.removeBTNode(remBTNode) ;
        }
    }

    public TList getElemPredicates() {
        return lElemPredicates ;
    }

    public Formula getFormula() {
        return formula ;
    }

    /* returns a text representation of a predicate  */
    public String getTextPredicate() {
        // Returns empty text when there is no formula or when its tree is missing.
        String str = "" ;
        if (formula == null) {
            return str ;
        }
        BTreePredicates bTreePred = formula.getTreePredicate() ;
        if (bTreePred == null) return str ;
        ExpressionDisplay exprDisp = new ExpressionDisplay() ;
        return exprDisp.execute(bTreePred) ;
    }
}
