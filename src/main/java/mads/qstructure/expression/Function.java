package mads.qstructure.expression;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Abstract class that defines functions used in queries.
 */
public abstract class Function {

	protected int kind;
	protected String name;

	/**
	 * Owner of the function (expression)
	 */
	private PredicateExpression owner;

	/**
	 * List of parameters of the function.
	 */
	private TList parameters;

	public Function(PredicateExpression owner) {
		this.owner = owner;
		parameters = new TList();
	}

	/**
	 * Returns the kind of the function
	 * 
	 * @return Kind of the function
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * Setting the kind here skips the range checks that subclass constructors perform.
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getName() {
		// The base function has no name; subclasses that map kinds to names override this.
		name = "";
		return name;
	}

	/**
	 * Adds a parameter to the end of the parameters list.
	 * 
	 * @param expression
	 *            Parameter to be added
	 */
	public void addParameter(PredicateExpression expression) {
		// Duplicate parameters are ignored, so each expression is listed at most once, in
		// insertion order.
		if (!parameters.contains(expression)) {
			parameters.add(expression);
		}
	}

	/**
	 * Removes a parameter from the function
	 * 
	 * @param expression
	 *            Parameter to be removed
	 */
	public void removeParameter(PredicateExpression expression) {
		if (parameters.contains(expression)) {
			parameters.remove(expression);
		}
	}

	/**
	 * Returns the parameter list
	 * 
	 * @return The parameter list
	 */
	public TList getParameters() {
		// The live list is returned, so changes made by the caller alter the function's
		// parameters.
		return parameters;
	}

	/**
	 * Verifies that the function is correctly built. If not, throws an
	 * exception.
	 * 
	 * @throws InvalidElementException
	 *             Exception when the function is not correctly built
	 */
	public void validate() throws InvalidElementException {
	}

	/**
	 * Returns the owner predicate expression of the function
	 * 
	 * @return The owner
	 */
	public PredicateExpression getOwner() {
		return owner;
	}

	/**
	 * Returns the textual representation of the function.
	 * 
	 * @return The textual representation
	 */
	public String getText() {
		String text = "";
		// A function with no owner has no text, because the owner expression builds it.
		if (owner == null) {
			return text;
		} else {
			return owner.getTextFunction(this);
		}
	}
}
