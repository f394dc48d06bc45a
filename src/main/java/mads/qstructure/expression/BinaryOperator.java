/*
 * Algebra operator with two QType operand slots, created for an owning AlgExpression.
 */
package mads.qstructure.expression;

import mads.qstructure.core.QType;

public class BinaryOperator extends Operator {
	private QType operand1;
	private QType operand2;
	
	public BinaryOperator(AlgExpression owner) {
		super(owner);
	}
}
