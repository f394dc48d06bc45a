package mads.tstructure.utils.exceptions;

/**
 * Thrown when an element that should have a single definition (for instance the life cycle or the geometry of a type) has several, so the request is ambiguous.
 */
public class AmbiguousDefException extends Exception {

	/**
	 * No message, so getMessage() returns null.
	 */
	public AmbiguousDefException() {
		super();
	}

	public AmbiguousDefException(String s) {
		super(s);
	}
}
