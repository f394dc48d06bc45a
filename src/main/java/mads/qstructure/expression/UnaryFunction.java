package mads.qstructure.expression;

/* It is simply a Function with only one parameter*/
public abstract class UnaryFunction extends Function {

	/**
	 * Nothing here limits the parameter count to one; the text builders use only the first.
	 */
	public UnaryFunction(PredicateExpression expression) {
		super(expression);
	}
}
