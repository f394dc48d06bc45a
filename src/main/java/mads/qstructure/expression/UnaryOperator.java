/*
 * Operator acting on a single QType operand set after construction; only subclasses or package
 * classes can construct it.
 */
package mads.qstructure.expression;

import mads.qstructure.core.QType;

public class UnaryOperator extends Operator {
	
	protected QType operand;
    
	protected UnaryOperator (AlgExpression alg) {
		super(alg);
	}
	
	public void setOperand (QType ope) {
	    this.operand = ope ;
	}
	
	public QType getOperand () {
	    return operand ;
	}
}
