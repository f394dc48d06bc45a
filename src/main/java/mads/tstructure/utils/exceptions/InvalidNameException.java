package mads.tstructure.utils.exceptions;

/**
 * Thrown when a name is not accepted, because it is empty or already used by another element of the same container.
 */
public class InvalidNameException extends Exception {

	public InvalidNameException() {
		super();
	}

	/**
	 * TDomainUserDefined states the broken rule, empty or duplicate, here.
	 */
	public InvalidNameException(String s) {
		super(s);
	}
}
