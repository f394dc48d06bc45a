/*
 * Mirrors the schema's representations as leaf nodes under a Representations folder.
 * reloadRepresentations rebuilds the children from the schema's list, then notifies the model
 * given to setModel and selects this folder in its container; with no schema it does nothing.
 */
package mads.qeditor.stree;

import java.util.AbstractList;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;

public class RepresentationNode extends CustomTreeNode{

    private TSchema schema;
    private CustomTreeModel model= null;
    public RepresentationNode(TSchema schema){
        super("Representations");
        this.schema=schema;
    }
    
    
    public void setModel(CustomTreeModel model){this.model=model;}

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void reloadRepresentations(){
        if(schema==null) return;
        // Clearing first keeps repeated reloads from duplicating leaves; each new leaf wraps one
        // TRepresentation, in list order.
        removeAllChildren();
        Iterator i = ((AbstractList) schema.getRepresentations()).listIterator();
        TRepresentation rep;
        while (i.hasNext()) {
            rep = (TRepresentation) i.next();
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(rep);
            child.setUserObject(rep);
            add(child);
        }
        if(model!=null) model.reload(this);
        if(container!=null) container.selectNode(this);
    }
}
