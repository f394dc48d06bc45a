package mads.tstructure.core;

import java.io.Serializable;

/**
 * Time variance of an attribute definition: the kind of function from time to values
 * (110 continuous, 111 stepwise, 112 discrete) and whether the function goes through an attribute
 * reference (114) or not (113).
 */
public class TTimeVariance implements Serializable {

	private int attPath;
	private int ftypeTime;

	public void setAttPath(int attPath) {
		this.attPath = attPath;
	}

	/**
	 * Stored as given; nothing here limits the value to 110 through 112, or attPath to 113 or 114.
	 */
	public void setFtypeTime(int ftypeTime) {
		this.ftypeTime = ftypeTime;
	}
}
