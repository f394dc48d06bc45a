/*
 * Checked exception thrown by domain loading with readable messages; constructors simply delegate.
 */
package mads.qeditor.exceptions;

public class ELoadingException extends EMadsException {
	
	public ELoadingException(){
		super();
	}
	
	public ELoadingException(String s){
		super(s);
	}
}
