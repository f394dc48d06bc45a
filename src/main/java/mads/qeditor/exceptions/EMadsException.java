/*
 * Common checked base of these exceptions; extends Exception, with or without a message.
 */
package mads.qeditor.exceptions;

public class EMadsException extends Exception {
	
	public EMadsException(){
		super();
	}
	
	public EMadsException(String s){
		super(s);
	}
}
