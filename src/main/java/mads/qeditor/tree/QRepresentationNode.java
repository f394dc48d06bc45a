/*
 * Lists a schema's representations as a folder node in the tree. reloadRepresentations clears the
 * children and adds one plain node per representation. It then refreshes the model and selects the
 * folder, each only if a model or container has been set.
 */
package mads.qeditor.tree;

import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;

/**
 * This class is used for representing schema's representations in tree
 */
public class QRepresentationNode extends QCustomTreeNode {
    private TSchema schema;
    private QCustomTreeModel model = null;

    
    /** Creates a new node listing the representations of the given schema */
    public QRepresentationNode(TSchema schema
    ) {
        super("Representations");
        this.schema = schema;
    }
    
    public void setModel(QCustomTreeModel model) {
        this.model = model;
    }
    
    /**
     * This folder has no context menu, so null is returned.
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }
    
    public void reloadRepresentations()  {
        if (schema == null) {
            return;
        }
        
        // Children are removed first so repeated reloads do not pile up entries; with no schema,
        // the existing children stay as they are.
        removeAllChildren();

        Iterator iter = schema.getRepresentations().listIterator();

        while (iter.hasNext())  {
            TRepresentation representation = 
                (TRepresentation) iter.next();

            DefaultMutableTreeNode representationNode = new 
                    DefaultMutableTreeNode();
            representationNode.setUserObject(representation);         

            add(representationNode);
        }

        if (model != null) {
            model.reload(this);
        }
        if (container != null) {
            container.selectNode(this);
        }
    }
}
