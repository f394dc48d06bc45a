/*
 * Holds a TMethodDefinition and the QMethod that owns it. The constructor records both without
 * registering with the owner, which QMethod.initDefs does instead. The representation methods
 * change nothing.
 */
package mads.qstructure.core;

import java.io.Serializable;

import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;

public class QMethodDef implements Serializable {

    protected TMethodDefinition ownRef = null;

    private final TList representations = new TList();

	private QMethod owner;

    public QMethodDef(TMethodDefinition ownRef, QMethod owner) {
	this.ownRef = ownRef;
	this.owner = owner;
    }

    public QMethod getOwner() { return owner; }
    
	public void addRepresentation(TRepresentation repr){
	}
	
    public void removeRepresentation(TRepresentation repr) {
    }

}
