package mads.tstructure.utils.exceptions;

/**
 * Thrown when a role cannot be created or its cardinalities cannot be set.
 */
public class RoleDefException extends Exception {

	/**
	 * No message, so getMessage() returns null.
	 */
	public RoleDefException() {
		super();
	}

	public RoleDefException(String s) {
		super(s);
	}
}
