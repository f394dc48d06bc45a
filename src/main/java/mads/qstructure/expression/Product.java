/*
 * Binary algebra operator; its constructor only forwards the algebra expression to BinaryOperator.
 */
package mads.qstructure.expression;

public class Product extends BinaryOperator {
    public Product(AlgExpression alg) {
        super(alg);
    }
}
