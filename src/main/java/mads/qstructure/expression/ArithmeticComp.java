/*
 * Comparison operator whose kind code ComparatOperator checks to lie in 110–119.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class ArithmeticComp extends ComparatOperator {

	public ArithmeticComp(int kind) throws InvalidElementException {
		super(kind);
	}

}
