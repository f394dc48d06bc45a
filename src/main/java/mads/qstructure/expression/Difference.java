/*
 * BinaryOperator subtype for difference that adds no state and passes its owning AlgExpression up.
 */
package mads.qstructure.expression;

public class Difference extends BinaryOperator {
	public Difference(AlgExpression owner) {
		super(owner);
	}
}
