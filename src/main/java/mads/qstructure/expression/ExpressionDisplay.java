/*
 * Renders a BTreePredicates tree as text by an Euler tour: each internal node emits "(" on the way
 * down, its own text between its left and right subtrees, and ")" on the way up, while leaves emit
 * only their own text. Elementary predicates print through getTextVars and connectors through
 * getText padded with spaces. The text builds up in the shared expression field, which execute
 * resets before each tour.
 */
package mads.qstructure.expression;

public class ExpressionDisplay {

  protected BTreePredicates tree;  // tree associated with this algorithm

  String expression;


  // holds the partial results of a traversal step
  class TraversalResult {
    public Object leftResult;   // result coming from left child
    public Object rightResult;  // result coming from right child
    public Object finalResult;  // final result
  }

    
  /**
   * For an AND root over leaves whose getTextVars give "(a = b)" and "(c = d)", the result is "((a
   * = b) AND (c = d))".
   */
  public String execute(BTreePredicates T) {
	  expression="";
	  tree=T;
	  eulerTour(T.root());
	  
	  return expression;
  }

  protected void visitExternal(BTNode n, TraversalResult r) {
	  String s="";
	  if (n.element() instanceof ElementaryPredicate){
		  s= ((ElementaryPredicate) n.element()).getTextVars();
	  }
	  if (n.element() instanceof LogicalConnector){
		  s= " "+((LogicalConnector) n.element()).getText()+" ";
	  }
	  expression=expression+s;
	  
  }
  protected void visitLeft(BTNode v, TraversalResult r) {
	  expression=expression+"(";

  }
  protected void visitBelow(BTNode v, TraversalResult r) {
	  String s="";
	  if (v.element() instanceof ElementaryPredicate){
		  s= ((ElementaryPredicate) v.element()).getTextVars();
	  }
	  if (v.element() instanceof LogicalConnector){
		  s= " "+((LogicalConnector) v.element()).getText()+" ";
	  }
	  expression=expression+s;
  }
  protected void visitRight(BTNode v, TraversalResult r) {
	  expression=expression+")";

  }

  // Euler tour of the subtree rooted at v
  protected Object eulerTour(BTNode v) {
    TraversalResult r = initResult();

    if (tree.isExternal(v))
      visitExternal(v, r);
    else {
      visitLeft(v, r);
      r.leftResult = eulerTour(tree.leftChild(v));
      visitBelow(v, r);
      r.rightResult = eulerTour(tree.rightChild(v));
      visitRight(v, r);
    }
    return result(r);
  }

  protected TraversalResult initResult() { return new TraversalResult(); }
  /**
   * No visit sets finalResult, so every tour returns null; the rendered text exists only in
   * expression.
   */
  protected Object result(TraversalResult r) { return r.finalResult; }
}
