/*
 * Unary algebra operator; its constructor only forwards the algebra expression to UnaryOperator.
 */
package mads.qstructure.expression;

public class SpatialFusion extends UnaryOperator {
    public SpatialFusion(AlgExpression alg) {
        super(alg);
    }
}
