/*
 * Binary algebra operator; its constructor only forwards the algebra expression to BinaryOperator.
 */
package mads.qstructure.expression;

public class Union extends BinaryOperator {

    public Union (AlgExpression alg) {
        super(alg);
    }

}
