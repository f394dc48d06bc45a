/*
 * Abstract base for two-operand functions, adding nothing beyond Function's owner and parameter
 * list.
 */
package mads.qstructure.expression;

public  abstract class BinaryFunction extends Function {

	public BinaryFunction(PredicateExpression owner) {
		super(owner);
	}
	
}
