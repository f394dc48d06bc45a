package mads.tstructure.utils.exceptions;

/**
 * Thrown when an element is added to a container (a schema, a structured domain, a complex attribute) that already holds an element of the same name.
 */
public class ElementAlreadyExistsException extends Exception {

	/**
	 * No message, so getMessage() returns null for this exception.
	 */
	public ElementAlreadyExistsException() {
		super();
	}

	public ElementAlreadyExistsException(String s) {
		super(s);
	}
}
