/*
 * Reacts to mouse clicks on a PredicateTree, but only when the click lands inside the bounds of
 * the currently selected row. A single left click reloads the selected node if it is a
 * CustomTreeNode, which rebuilds its variable children. A double left click toggles the kind of a
 * logical connector or the quantifier of a variable and repaints the tree so the renderer shows
 * the new text. Right clicks do nothing.
 */
package mads.qeditor.predtree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.LogicalConnector;
import mads.qstructure.expression.Variable;

public class CustomMouseAdapter extends MouseAdapter {

    private PredicateTree    tree;
    private DefaultTreeModel   model;
    private JPopupMenu         popup = new JPopupMenu();
    private DefaultMutableTreeNode selectedNode;
    
    public void mouseClicked (MouseEvent event) {
    
        // The adapter may be attached to other components, so events from anything other than a
        // PredicateTree are ignored.
        if(!(event.getSource() instanceof PredicateTree)) return;

        tree  = (PredicateTree) event.getSource();
        model = (DefaultTreeModel) tree.getModel();
            
        // Swing calls mouseClicked once for each click in a sequence, so a double click first
        // takes this branch with a count of 1 and then the branch below with a count of 2.
        if (!SwingUtilities.isRightMouseButton(event) && (event.getClickCount() < 2)) { 
            Rectangle pathBounds = tree.getPathBounds (tree.getSelectionPath ()); 
            // Without visible bounds for the selection there is nothing to compare the click point
            // with.
            if (pathBounds == null) return;
        
            if (pathBounds.contains(event.getPoint())) { // was clicked last-selected path
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    tree.getLastSelectedPathComponent();
                if(node instanceof CustomTreeNode){
                    ((CustomTreeNode)node).reload();
                }
            }
        }
        
          if (!SwingUtilities.isRightMouseButton(event) && (event.getClickCount() >= 2))  { 
              Rectangle pathBounds = tree.getPathBounds (tree.getSelectionPath ()); 
              if (pathBounds == null) return;
                
              if (pathBounds.contains(event.getPoint()))  { // was clicked last-selected path
                  DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                      tree.getLastSelectedPathComponent();
                  
                  // Only a BTNode whose element is a LogicalConnector is toggled here; other
                  // predicate nodes ignore double clicks.
                  if(node.getUserObject() instanceof BTNode){
                      BTNode btNode = (BTNode)node.getUserObject();
                      
                      if (btNode.element() instanceof LogicalConnector){
                      
                          LogicalConnector lConnector = null;
                          
                          lConnector = (LogicalConnector)btNode.element();
                          if (lConnector != null)
                              lConnector.changeKind();
                          tree.repaint();
                      }
                  }
                  
                  // A Variable user object has its quantifier toggled in place; the repaint lets
                  // the renderer show the change.
                  if(node.getUserObject() instanceof Variable){
                      Variable var = null;
                      var = (Variable)node.getUserObject();
                      
                      //Modify quantifier
                      if(var != null)
                          var.getQuantifier().changeKind();
                      
                      tree.repaint();
                  }

              }
          }
    }
   
}
