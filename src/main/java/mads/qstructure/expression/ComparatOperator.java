/*
 * Comparison operator identified by an integer kind code, which must lie between 110 and 119
 * inclusive.
 */
package mads.qstructure.expression;

import mads.tstructure.utils.exceptions.InvalidElementException;

public class ComparatOperator {
	
	protected int kind;
	
	public ComparatOperator(int kind) throws InvalidElementException {
		this.kind = kind;
		validate();
	}
	
	public int getKind() {
		return kind;
	}
 
	/**
	 * Runs from the constructor after kind is set, so a code such as 120 aborts construction;
	 * subclasses may override it.
	 */
	protected void validate() throws InvalidElementException {
		if (kind < 110 || kind > 119) {
			throw new InvalidElementException("Invalid type of comparator operator");
		}
	}
}
