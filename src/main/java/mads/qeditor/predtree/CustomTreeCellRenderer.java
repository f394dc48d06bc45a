/*
 * Draws predicate tree rows starting from the default label and then replacing its text and icon
 * according to the node's user object. The checks run in order for a Nameable, a BTNode holding an
 * elementary predicate or logical connector, and a Variable, so a later match overwrites text set
 * by an earlier one. The renderer returns itself, so the setText and setIcon calls below change
 * the returned component.
 */
package mads.qeditor.predtree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import mads.qeditor.ui.Editor;
import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.LogicalConnector;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Variable;
import mads.tstructure.utils.Nameable;

public class CustomTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                    boolean leaf, int row, boolean hasFocus) {
                
        super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                            leaf, row, hasFocus);
        
        JLabel myLabel = null;
        
        // DefaultTreeCellRenderer returns itself, so myLabel is this same component and the icon
        // gap applies to what is drawn.
        myLabel = (JLabel ) super.getTreeCellRendererComponent(
                                            tree, value, sel, expanded,
                                            leaf, row, hasFocus);
                                            
                myLabel.setIconTextGap(2);
        
        DefaultMutableTreeNode treenode = (DefaultMutableTreeNode) value;
        Object userObject = treenode.getUserObject();
        
        if (userObject instanceof Nameable) 
        {
            setText(((Nameable) userObject).getName());   //Get name
        }
        
        if(userObject instanceof BTNode){
            Object UObject = ((BTNode) userObject).element();
            
            if( UObject instanceof ElementaryPredicate ){
                String predString = "";
                PredicateExpression lExp = ((ElementaryPredicate) UObject).getLeftExpression();
                PredicateExpression rExp = ((ElementaryPredicate) UObject).getRightExpression();
                ComparatOperator cOp = ((ElementaryPredicate) UObject).getComparatOperator();
                                                          
                // Builds the predicate as left path text, operator and right path text; for
                // example, a left path a.b, kind 110 and a right path c give a.b = c. A kind not
                // listed here adds nothing, so the two paths run together. Kinds 112 and 113 add a
                // single symbol character with no spaces around it.
                if( lExp!=null)
                    predString = predString + lExp.getPathText();
                if( cOp!=null){
                    if(cOp.getKind() == 110)
                        predString = predString + " = ";
                    if(cOp.getKind() == 111)
                        predString = predString + " != ";   
                    if(cOp.getKind() == 112)
                        predString = predString + "\u2208";   
                    if(cOp.getKind() == 113)
                        predString = predString + "\u2209";        
                    if(cOp.getKind() == 117)
                        predString = predString + " => ";
                    if(cOp.getKind() == 119)
                        predString = predString + " <= ";
                    if(cOp.getKind() == 116)
                        predString = predString + " > ";
                    if(cOp.getKind() == 118)
                        predString = predString + " < ";
                }
                if( rExp!=null)
                    predString = predString + rExp.getPathText();
                
                setText( predString );
                

            }
            
           // Kinds 191 and 192 show AND or OR with their icon. Any other kind leaves the text
           // empty and keeps the icon set by the default renderer.
           if( UObject instanceof LogicalConnector ){
                String lcText = "";
                int kind = ((LogicalConnector) UObject).getKind();
                
                if( kind == 191){
                    lcText = "AND";
                    setIcon(Editor.create("and"));
                }
                if( kind == 192){
                    lcText = "OR";
                    setIcon(Editor.create("or"));
                }
                setText( lcText);
           }
        }
        // Variables show their text form and the variable icon, which replaces any name set
        // earlier by the Nameable check.
        if( userObject instanceof Variable ){
            String varName = ((Variable) userObject).getTextVariable();
            setText(varName);
            
            //Set an icon
            setIcon(Editor.create("variable"));

        }
        return this;
    }
    
    public void paint(Graphics g) {
        // Paint the standard display.
        super.paint(g);
    }
    
 
}
