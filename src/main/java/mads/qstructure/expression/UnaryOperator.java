package mads.qstructure.expression;

public class UnaryOperator extends Operator {
	
	protected Operand operand;
    
	/**
	 * Only subclasses or this package can create it; the operand is set afterwards.
	 */
	protected UnaryOperator (AlgExpression alg) {
		super(alg);
	}
	
	public void setOperand (Operand ope) {
	    this.operand = ope ;
	}
	
	public Operand getOperand () {
	    return operand ;
	}
}
