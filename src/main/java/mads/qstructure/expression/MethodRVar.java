/*
 * Links an attribute definition to its predicate expression, with an optional representation stamp
 * that stays null until setRStamp is called.
 */
package mads.qstructure.expression;

import mads.qstructure.core.QAttributeDef;
import mads.tstructure.core.TRepresentation;

public class MethodRVar {
    private PredicateExpression owner ;
    private QAttributeDef qAttDef ;
    /**
     * Representation stamp, written only by setRStamp and read by getRStamp.
     */
    private TRepresentation repres ;



    public MethodRVar(PredicateExpression predicateExpression, QAttributeDef att) {
        owner = predicateExpression ;
        qAttDef = att ;
    }

    public QAttributeDef getQAttDef() {
        return qAttDef ;
    }

    public PredicateExpression getOwner() {
        return owner ;
    }

    public void setRStamp(TRepresentation r) {
        repres= r;
    }

    public TRepresentation getRStamp() {
        return repres ;
    }
}
