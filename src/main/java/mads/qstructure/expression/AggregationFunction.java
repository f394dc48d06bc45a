package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class representing an aggregation function.
 */
 public class AggregationFunction extends UnaryFunction {
	/**
	 * An aggregate function, defined by a parameter <code>kind</code>, which type
	 * can be COUNT, SUM, AVG, MIN or MAX.
	 * <code>
	 *   f([exp])
	 * </code>
	 * @param exp Parameter of the function
	 * @param kind Kind of function
	 * @throws InvalidElementException
	 */
	public AggregationFunction(PredicateExpression exp, int kind)
	throws InvalidElementException {
	    super(exp);

	    // The kind is checked before it is stored, so a rejected kind leaves the inherited default
	    // in place.
	    validateKind(kind);
	    this.kind = kind;
    }

	public void validateKind(int kind) throws InvalidElementException {
		// Valid kinds run from 200 to 204 inclusive, one for each of Count, Min, Max, Avg and Sum.
		if (kind < 200 || kind > 204) {
			throw new InvalidElementException("Invalid kind for the Aggregation function");
		}
	}
	
	/**
	 * Returns a textual representation of the kind of aggregation used. 
	 */
	public String getName(){
		// Each call resets the cached name, so any kind outside 200 to 204 gives an empty string.
		name="";
		if (kind==202) {
			name="Max";
		}
		if (kind==201) {
			name="Min";
		}
		if (kind==203) {
			name="Avg";
		}
		if (kind==204) {
			name="Sum";
		}
		if (kind==200) {
			name="Count";
		}

		return name;
	}
}
