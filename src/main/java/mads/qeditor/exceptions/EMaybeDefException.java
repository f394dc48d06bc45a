/*
 * Checked exception under EMadsException; both constructors forward an optional detail message.
 */
package mads.qeditor.exceptions;

public class EMaybeDefException extends EMadsException {
	
	public EMaybeDefException(){
		super();
	}
	
	public EMaybeDefException(String s){
		super(s);
	}
}
