/*
 * Unary arithmetic function that records the expression passed in as its owner, then stores the
 * given kind code once validateKind returns.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class ArithmeticUnaryFunction extends UnaryFunction {

	public ArithmeticUnaryFunction(PredicateExpression left, int kind)
	throws InvalidElementException {
	    super(left);

	    validateKind(kind);
	    this.kind = kind;
	}

	public void validateKind(int kind) throws InvalidElementException {
		
	}
}
