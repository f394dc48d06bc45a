/*
 * A tree node that knows its PredicateTree and, on reload, rebuilds its children as VariableNodes
 * from the variables of the elementary predicate it holds. It also acts as a Transferable whose
 * only flavor is a JVM-local object reference to the node itself, so drag and drop hands over this
 * very node. The flavor is built once in the static block and is shared by all nodes.
 */
package mads.qeditor.predtree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.AbstractSequentialList;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.Variable;

public class CustomTreeNode extends DefaultMutableTreeNode implements Transferable
{
    
    private PredicateTree treeContainer;
    private DefaultTreeModel model;

    /** Local object reference flavor used to transfer tree nodes. */
    static DataFlavor dataFlavor;
    static DataFlavor[] flavors;

    static {
        // If the flavor cannot be created, dataFlavor stays null and flavors holds a single null
        // entry.
        DataFlavor flavor = null;
        try {
            String mimeType = "application/x-java-jvm-local-objectref; class=mads.qeditor.predtree.CustomTreeNode";
            flavor = new DataFlavor (mimeType);
        } catch (ClassNotFoundException cnfe) {
            System.out.println ("flavour error " + cnfe.getMessage());
            flavor = null;
        }
        dataFlavor = flavor;
        flavors = new DataFlavor[] {dataFlavor};
    }
    
    public CustomTreeNode(Object userObject, PredicateTree tC) {
        super(userObject);
        
        treeContainer = tC;
    }
    
    public JPopupMenu getPopupMenu( )
    {
        return null;
    }
    
    /**
     * The tree's model must be a DefaultTreeModel because of the cast. The predicate's variables
     * must come as an AbstractSequentialList, such as a LinkedList, or the cast fails. Existing
     * children are removed first, so repeated reloads do not duplicate them. Each added variable
     * is followed by a model reload and by selecting this node, so the tree shows the new
     * children.
     */
    public void reload() {

        
        model = (DefaultTreeModel) treeContainer.getModel ();
        TreePath selPath = null;
        if (model == null) return;

        if (userObject == null)
            return;

        if (userObject instanceof BTNode)
        {
            Object UObject = ((BTNode) userObject).element();
            
            if( UObject instanceof ElementaryPredicate) {
                AbstractSequentialList vSet = (AbstractSequentialList) ((ElementaryPredicate) UObject).getVariables();
                Iterator vIter = vSet.iterator();

                // Display the children
                removeAllChildren(); 
                

                while(vIter.hasNext()){
                    Variable v = (Variable)vIter.next();
                    this.add(new VariableNode(v, treeContainer));
                    // Select the node
                    model.reload(this);
                    TreeNode[] path = model.getPathToRoot(this);
                    selPath = new TreePath(path);
                    treeContainer.selectNode(this);
                }
            }
        }
    }

    /**
     * Returns true if <code>flavor</code> is the data flavor of this node.
     */
    public boolean isDataFlavorSupported (DataFlavor flavor) {
        // Only the single static flavor is accepted; the comparison uses DataFlavor equality.
        return flavor.equals (dataFlavor);
    }

    /**
     * Returns "this", the node exports but one data flavor.
     * @throws UnsupportedFlavorException If the specified flavor
     *		       is not dataFlavor.
     */
    public Object getTransferData (DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
            
        // The node itself is returned, not a copy, so a drop receives the same object that the
        // source tree holds.
        if (flavor.equals (dataFlavor)) {
            return this;
        }
        throw new UnsupportedFlavorException (flavor);
    }
    
    /**
     * Returns an array of DataFlavor objects indicating the flavors
     * the data can be provided in.
     */
    public DataFlavor[] getTransferDataFlavors () {
        
        // Returns the shared static array, so every node reports the same flavor list.
        return flavors;
    }
    
}
