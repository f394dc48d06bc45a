/*
 * Checked exception under EMadsException; constructors forward an optional detail message
 * unchanged.
 */
package mads.qeditor.exceptions;

public class EIsaDefException extends EMadsException {
	
	public EIsaDefException(){
		super();
	}
	
	public EIsaDefException(String s){
		super(s);
	}
}
