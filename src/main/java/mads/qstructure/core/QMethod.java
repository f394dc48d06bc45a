/*
 * Wraps a TMethod as a property of a QType: it registers with the owner, copies the name and
 * representations, and creates one QMethodDef per TMethodDefinition. getDefinitions hands out a
 * copy of that list.
 */
package mads.qstructure.core;

import java.util.Iterator;

import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;

public class QMethod extends QProperty {

    protected TMethod ownRef = null;

    private final TList definitions = new TList();

    public QMethod(TMethod ownRef, QType owner) {
		super(owner);
		this.ownRef = ownRef;
		owner.addMethod(this);
		super.setName(ownRef.getName());
		super.representations = ownRef.getRepresentationsAll();
		initDefs();
    }

    public TMethod getOwnRef() { return ownRef;}

    public void updateDefs(TRepresentation rep) {

    }

    private void initDefs() {
	TMethodDefinition d;
		for (Iterator iter = ownRef.getDefinitions().iterator(); iter.hasNext();) {
	    d = (TMethodDefinition)iter.next();
	    QMethodDef def = new QMethodDef(d,this);
	    // The QMethodDef constructor does not register itself with the method, so it is added
	    // here.
	    definitions.add(def);
	}
    }

    	//accessor method
	public TList getDefinitions(){
			return new TList(definitions);
	}

	public void addDefinition(QAttributeDef def) {
		this.definitions.add(def);
	}

	public void removeDefinition(QAttributeDef def) {
        }
}
