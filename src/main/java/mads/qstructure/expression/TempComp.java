/*
 * Comparison operator; its kind goes unchanged to ComparatOperator, which may reject it.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class TempComp extends ComparatOperator {
	public TempComp(int kind) throws InvalidElementException {
		super(kind);
	}
}
