/*
 * Comparison operator; its kind goes unchanged to ComparatOperator, whose constructor may throw
 * InvalidElementException.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class SpaceComp extends ComparatOperator {
	public SpaceComp(int kind) throws InvalidElementException {
		super(kind);
	}

	
}
