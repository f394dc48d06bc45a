package mads.qstructure.expression;

/**
 * Class representing the intersection of two collections of
 * objects
 */
public class Intersection extends BinaryOperator {
	/**
	 * Intersection takes its operands from BinaryOperator and adds no fields of its own.
	 */
	public Intersection(AlgExpression owner) {
		super(owner);
	}
}
