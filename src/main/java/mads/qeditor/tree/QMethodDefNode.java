/*
 * Shows one method definition as a tree node under a caller-supplied title such as "Definition 2",
 * keeping the definition as user object.
 */
package mads.qeditor.tree;

import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;

/**
 * Tree node for a single definition of a method.
 *
 */
public class QMethodDefNode extends QCustomTreeNode
{
    private TMethod method;
    private TMethodDefinition methodDefinition;
    private QCustomTreeModel model;

    public QMethodDefNode (TMethodDefinition definition, String title,
    		QCustomTreeModel mod, DNDTree tree)
    {
        super( title );
        model = mod;
        container = tree;
        methodDefinition = definition;
	    // The owning method is read from the definition, so the definition passed in must be
	    // non-null.
	    method = methodDefinition.getOwner();
	    super.setUserObject(methodDefinition); 
    }

	private void initPopupMenu()
	{
	}

}
