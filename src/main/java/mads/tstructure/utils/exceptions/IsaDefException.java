package mads.tstructure.utils.exceptions;

/**
 * Thrown when an is-a link cannot be created, for instance between types of different kinds or when the same link already exists.
 */
public class IsaDefException extends Exception {

	/**
	 * No message, so getMessage() returns null.
	 */
	public IsaDefException() {
		super();
	}

	public IsaDefException(String s) {
		super(s);
	}
}
