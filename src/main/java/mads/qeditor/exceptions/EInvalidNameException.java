/*
 * Narrower kind of EInvalidException; both constructors pass an optional message through
 * unchanged.
 */
package mads.qeditor.exceptions;

public class EInvalidNameException extends EInvalidException {
	
	public EInvalidNameException(){
		super();
	}
	
	public EInvalidNameException(String s){
		super(s);
	}
}
