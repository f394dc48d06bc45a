/*
 * UnaryOperator subtype that adds no state beyond the AlgExpression owner it passes up.
 */
package mads.qstructure.expression;

public class Extend extends UnaryOperator{

	public Extend(AlgExpression owner) {
		super(owner);
	}
}
