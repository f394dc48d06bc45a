package mads.tstructure.utils.exceptions;

/**
 * Thrown when an element cannot be deleted, or its deletion would leave the schema in an inconsistent state.
 */
public class InvalidDeleteException extends Exception {

	public InvalidDeleteException() {
		super();
	}

	/**
	 * TDomainUserDefined.delete() puts both the domain and its user in this message.
	 */
	public InvalidDeleteException(String s) {
		super(s);
	}
}
