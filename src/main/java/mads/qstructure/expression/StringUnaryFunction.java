/*
 * Unary function over one predicate expression; validateKind runs before the inherited kind field
 * is set, so a throw leaves it unset.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class StringUnaryFunction extends UnaryFunction {
	
	public StringUnaryFunction(PredicateExpression expression, int kind) throws InvalidElementException {
		super(expression);
		validateKind(kind);
		this.kind = kind;
	}

	
	
	public void validateKind(int kind) throws InvalidElementException {
	}
	
}
