/*
 * Base for algebraic operators; records the algebraic expression that owns the operator.
 */
package mads.qstructure.expression;

public class Operator {
    protected AlgExpression owner ;


    protected Operator(AlgExpression algebExpr) {
        owner = algebExpr ;
    }

    public AlgExpression getOwner() {
        return owner ;
    }
}
