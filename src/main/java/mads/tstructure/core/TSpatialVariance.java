package mads.tstructure.core;

import java.io.Serializable;

/**
 * Space variance of an attribute definition: the kind of function from space to values
 * (110 continuous, 111 stepwise, 112 discrete) and whether the function goes through an attribute
 * reference (114) or not (113).
 */
public class TSpatialVariance implements Serializable {

	private int attPath;
	private int ftype;

	/**
	 * Stored as given; nothing here limits the value to 113 or 114, or ftype to 110 through 112.
	 */
	public void setAttPath(int attPath) {
		this.attPath = attPath;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
}
