package mads.tstructure.utils.exceptions;

/**
 * Thrown when a definition of an attribute or a method cannot be added or found as asked, for instance because its representations clash with those of another definition.
 */
public class DefinitionException extends Exception {

	/**
	 * No message, so getMessage() returns null.
	 */
	public DefinitionException() {
		super();
	}

	public DefinitionException(String s) {
		super(s);
	}
}
