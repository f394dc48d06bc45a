/*
 * Operator subtype that adds nothing beyond its owning algebraic expression.
 */
package mads.qstructure.expression;

public class Objectify extends Operator {


    public Objectify(AlgExpression algExpr) {
        super(algExpr);
    }
}
