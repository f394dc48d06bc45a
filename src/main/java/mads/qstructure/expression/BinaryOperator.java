package mads.qstructure.expression;

public class BinaryOperator extends Operator {
	private Operand operand1;
	private Operand operand2;
	
	/**
	 * No operands are set here; both stay null.
	 */
	public BinaryOperator(AlgExpression owner) {
		super(owner);
	}
}
