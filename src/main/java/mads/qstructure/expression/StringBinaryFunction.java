/*
 * Binary function over predicate expressions; the kind passes through validateKind before it is
 * stored in the inherited kind field.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class StringBinaryFunction extends BinaryFunction {

	public StringBinaryFunction(PredicateExpression expression, int kind) throws InvalidElementException {
		super(expression);
		validateKind(kind);
		this.kind = kind;
	}

	
	public void validateKind(int kind) throws InvalidElementException {
	}
}
