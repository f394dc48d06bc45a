/*
 * Comparison operator whose kind code ComparatOperator requires to lie in 110–119.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class EqualComp extends ComparatOperator {

	public EqualComp(int kind) throws InvalidElementException {
		super(kind);
	}

}
