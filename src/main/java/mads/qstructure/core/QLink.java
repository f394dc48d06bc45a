/*
 * Base for links between two QTypes, holding the generic TLink reference and the two ends type1
 * and type2, which subclasses read as parent and child or as plain ends.
 */
package mads.qstructure.core;

import java.io.Serializable;

import mads.tstructure.core.TLink;

public class QLink implements Serializable{
	protected TLink ownRef;
	protected QType type1;
	protected QType type2;

	public QLink(){}

	public TLink getOwnRef(){return ownRef;}
}
