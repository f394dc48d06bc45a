/*
 * Unary algebra operator; its constructor only forwards the algebra expression to UnaryOperator.
 */
package mads.qstructure.expression;

public class Projection extends UnaryOperator {
    public Projection(AlgExpression alg) {
        super(alg);
    }
}
