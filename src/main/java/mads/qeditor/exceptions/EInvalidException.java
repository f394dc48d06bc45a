/*
 * Checked exception under EMadsException; both constructors pass straight to its constructors.
 */
package mads.qeditor.exceptions;

public class EInvalidException extends EMadsException {
	
	public EInvalidException(){
		super();
	}
	
	public EInvalidException(String s){
		super(s);
	}
}
