/*
 * Forwards the tree's current selection to a side panel. Each constructor sets either a
 * SelectionPanel or a ReductionPanel, and the other stays null. Elementary predicates go only to
 * the selection panel, while variables go to whichever panel exists, with the selection panel
 * first.
 */
package mads.qeditor.predtree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qeditor.ui.ReductionPanel;
import mads.qeditor.ui.SelectionPanel;
import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.Variable;

public class CustomTreeSelectionListener implements TreeSelectionListener 
{

    private PredicateTree predicateTree;
    private SelectionPanel selPanel;
    private ReductionPanel reducPanel;

    public CustomTreeSelectionListener(PredicateTree tree, SelectionPanel selPnl)
    {
        predicateTree = tree;
        selPanel = selPnl;
    }
    
    public CustomTreeSelectionListener(PredicateTree tree, ReductionPanel reducPnl)
    {
        predicateTree = tree;
        reducPanel = reducPnl;
    }

    public void valueChanged(TreeSelectionEvent e) {
        //Returns the last path element of the selection.
        //This method is useful only when the selection model allows a single selection.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                           predicateTree.getLastSelectedPathComponent();

        // A cleared selection gives no node, so nothing is forwarded.
        if (node == null) return;

        Object userObject = node.getUserObject();
        
        if( userObject instanceof BTNode) {
            
            Object btNodeElement = ((BTNode)userObject).element();
            
            if( btNodeElement instanceof ElementaryPredicate ){
                // selPanel is null when built with the ReductionPanel constructor, so a
                // predicate selected there is ignored.
                if (selPanel != null)
                    selPanel.fillElemPredicate( (ElementaryPredicate)btNodeElement );
            }
        }
        // When built with the ReductionPanel constructor, selPanel is null and the variable goes
        // to the reduction panel.
        if( userObject instanceof Variable){
            if (selPanel != null)
                selPanel.fillVariable((Variable)userObject);
            else
                reducPanel.fillVariable((Variable)userObject);
        }

    }
    
}
