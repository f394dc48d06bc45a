package mads.tstructure.utils.exceptions;

/**
 * Thrown when an element (or an expression of a query) is not valid, so it cannot be used or written out.
 */
public class InvalidElementException extends Exception {

	/**
	 * No message, so getMessage() returns null.
	 */
	public InvalidElementException() {
		super();
	}

	public InvalidElementException(String s) {
		super(s);
	}
}
