/*
 * Paints the formula tree of the current query's selection predicate onto a white panel. Each
 * paint reads the schema from the editor and follows schema, query, algebra expression and
 * operator. It draws only when the operator is a Selection whose predicate has elementary
 * predicates and a formula root. The formula's BTNode tree is copied into TreeNode wrappers, and
 * draw then walks them recursively. For each node it places a label, joins it to its parent with a
 * line and marks it with a small square.
 */
package mads.qeditor.predtree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.LinkedList;

import javax.swing.JPanel;

import mads.qeditor.ui.Editor;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.AlgExpression;
import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.LogicalConnector;
import mads.qstructure.expression.Operator;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;

public class DrawPred extends JPanel {

	private Editor editor = null;
	/**
	 * These fields hold the links of the schema-to-predicate chain. They are overwritten on every
	 * paint and read only during that paint.
	 */
	private QSchema qSchema=null;
	private Query query=null;
	private AlgExpression algExpression = null;
	private Operator oper=null;
	private Selection selection=null;
	private Predicate predicate=null;
	
	public DrawPred(Editor editor) {
	    this.editor = editor;
        setLayout(null);
        setBackground(Color.white);
        // draw spaces nodes by the panel's actual width from getSize, not by this preferred size,
        // so a wider panel spreads the tree wider.
        setPreferredSize(new Dimension(500, 500));		
	}
	
  public void paint(Graphics g){
	  qSchema=editor.getQschema();
	  // Without a schema the method returns before super.paint, so nothing is painted.
	  if(qSchema==null) return;
    super.paint(g);
    // Any exception thrown while drawing is printed and swallowed, so paint still returns
    // normally.
    try{
    drawPredicates((Graphics2D) g);
    } catch (Exception e){System.out.println("Draw.paint "+e.getMessage());}
  }
  
  private void drawPredicates(Graphics2D g2D){
	  if(qSchema==null) return;
	  query=qSchema.getQuery();
	  if(query==null) return;
	  algExpression=query.getAlgebraExpression();
	  if(algExpression==null) return;
	  oper=algExpression.getOperator();
	  if(oper==null) return;
	  if(oper instanceof Selection){
		  selection=(Selection)oper;
		  predicate=selection.getPredicate();
		  if(predicate==null) return;
		  // An empty elementary-predicate list ends drawing, even if a formula object exists.
		  if(((LinkedList) predicate.getElemPredicates()).size()==0) return;

		  BTNode node=predicate.getFormula().getTreeRoot();
		  if(node==null) return;
		  int spread = 0;
	  // The root starts at depth 0 with spread 1 and trail index 0. The -1 parent coordinates are
	  // never used, because depth 0 draws no line.
	  draw(g2D, new TreeNode(node), spread, 1, 0,-1,-1);
	  }
  }
  
  private void addPredicateNode(Graphics2D g2D, BTNode node, int level) {
	  if(node.getLeft()!=null)
		  addPredicateNode(g2D,node.getLeft(),level++);
	  if(node.getRight()!=null)
		  addPredicateNode(g2D,node.getRight(),level++);
	  
  }
  
  /**
   * Recursive layout and paint in preorder. Each call places its node, draws its label, links it
   * to the parent, recurses left then right, and finally marks the node.
   */
  void draw(Graphics g, TreeNode treeNode, int currentDepth, int spread,
		  int trailIndex, int parentX, int parentY) {
	    FontMetrics metrics = g.getFontMetrics();
		if (treeNode == null) {
			return;
		}

		// horizontal position: each level halves the slot width
		int x = (trailIndex + spread) * getSize().width / (2 * spread);
		// Rows are 20 pixels apart with a 12-pixel top margin, so depth 0 sits at y = 12 and depth
		// 1 at y = 32.
		int y = currentDepth * 20 + 12;
		treeNode.setXY(x, y);
		String cStr="";
		// A connector shows its text. An elementary predicate shows left path, operator symbol and
		// right path, and any other element gets an empty label.
		Object o = treeNode.getContent().element();
	    if(o!=null){
	    	if(o instanceof LogicalConnector)
	    		cStr=((LogicalConnector)o).getText();
	        if(o instanceof ElementaryPredicate){
	        	cStr="";
	         PredicateExpression lpe= ((ElementaryPredicate)o).getLeftExpression();
	         PredicateExpression rpe=((ElementaryPredicate)o).getRightExpression();
	         ComparatOperator co=((ElementaryPredicate)o).getComparatOperator();
	         if(lpe!=null)
	        	 cStr=cStr+lpe.getPathText();
	         if(co!=null){
		         // Comparator kinds 110 to 113 add =, !=, the element-of sign and the
		         // not-element-of sign. Any other kind adds no operator text.
		         if(co.getKind()==110)
		        	 cStr=cStr+" = ";
		         if(co.getKind()==111)
		        	 cStr=cStr+" != ";
		         if(co.getKind()==112)
		        	 cStr=cStr+"\u2208"; 
		         if(co.getKind()==113)
		        	 cStr=cStr+"\u2209"; 
	         }
	         if(rpe!=null)
	        	 cStr=cStr+rpe.getPathText();
	        }
	    	// A background-colored box covers the label area, with 4 pixels to spare on each side
	    	// of the text drawn at x + 8. Anything already painted there is hidden under the
	    	// label.
	    	int boxX = treeNode.getX();
			int boxY = treeNode.getY();
			int width1 = metrics.stringWidth(cStr);
			int height1 = metrics.getHeight();
			g.setColor(getBackground());
			g.fillRect(boxX + 4, boxY - metrics.getAscent(),width1 + 8, height1);
			g.setColor(Color.black);
			g.drawString(cStr, x + 8, y);
	    }
		
        if (currentDepth > 0) {
			g.drawLine(parentX, parentY, x, y);
		}
		// Children double the spread and take trail indices 2t-1 and 2t+1. Each child therefore
		// sits at the midpoint of one half of its parent's slot.
		draw(g, treeNode.getLeftChild(), currentDepth + 1, 2 * spread,2 * trailIndex - 1, x, y); 
		draw(g, treeNode.getRightChild(), currentDepth + 1, 2 * spread,2 * trailIndex + 1, x, y); 
		// The square is centered on (x, y). It is drawn after both subtrees, so it lies on top of
		// the edge lines that meet there.
		g.fillRect(x - 2, y - 2, 4, 4);
	}

	/**
	 * A drawing-side mirror of one BTNode subtree that also stores the coordinates draw assigns to
	 * the node.
	 */
	class TreeNode {

		private DrawPred.TreeNode leftChild = null;
		private DrawPred.TreeNode rightChild = null;
		private BTNode content;
		private int x, y;

		/**
		 * The constructor builds the whole subtree at once, one wrapper per BTNode. Recursion
		 * depth equals the formula's height.
		 */
		TreeNode(BTNode content) {
			this.content = content;
			if (content.getLeft() != null)
				leftChild = new DrawPred.TreeNode(content.getLeft());
			if (content.getRight() != null)
				rightChild = new DrawPred.TreeNode(content.getRight());
		}

		DrawPred.TreeNode getLeftChild() {
			return leftChild;
		}

		DrawPred.TreeNode getRightChild() {
			return rightChild;
		}

		BTNode getContent() {
			return content;
		}

		void setLeftChild(DrawPred.TreeNode leftChild) {
			this.leftChild = leftChild;
		}

		void setRightChild(DrawPred.TreeNode rightChild) {
			this.rightChild = rightChild;
		}

		void setContent(BTNode content) {
			this.content = content;
		}

		void setXY(int x, int y) {
			this.x = x;
			this.y = y;
		}

		int getX() {
			return x;
		}

		int getY() {
			return y;
		}
	}
}
