/*
 * Binary arithmetic function whose kind code must lie in 250–253; an out-of-range code such as 254
 * makes the constructor throw before the kind is stored.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class ArithmeticBinaryFunction extends BinaryFunction {
	
	public ArithmeticBinaryFunction(PredicateExpression left, int kind)
	throws InvalidElementException {
	    super(left);

	    validateKind(kind);
	    this.kind = kind;
	}
	public void validateKind(int kind) throws InvalidElementException {
		if (kind < 250 || kind > 253) {
			throw new InvalidElementException("Invalid kind for the Aggregation function");
		}
	}
	/**
	 * Maps 250 to "+", 251 to "-", 252 to "/" and 253 to "*"; any other code gives an empty name.
	 */
	public String getName(){
		name="";
		if (kind==250) {
			name="+";
		}
		if (kind==251) {
			name="-";
		}
		if (kind==252) {
			name="/";
		}
		if (kind==253) {
			name="*";
		}

		return name;
	}
}
