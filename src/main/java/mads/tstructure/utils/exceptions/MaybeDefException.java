package mads.tstructure.utils.exceptions;

/**
 * Thrown when a maybe link cannot be created between the given types.
 */
public class MaybeDefException extends Exception {

	/**
	 * No message, so getMessage() returns null.
	 */
	public MaybeDefException() {
		super();
	}

	public MaybeDefException(String s) {
		super(s);
	}
}
