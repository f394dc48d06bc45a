/*
 * Wraps a BTreePredicates tree that stores a predicate's formula; the tree is made in the
 * constructor with this formula as its owner.
 */
package mads.qstructure.expression;

public class Formula {

	private Predicate owner;
	private Object leftFormula;
	private Object rightFormula;
	private LogicalConnector logicalConector;
	private boolean negation=false;
	private BTreePredicates treePredicate;
	private ElementaryPredicate elemPredicate;
	
	protected Formula(Predicate owner){
		this.owner=owner;
		this.treePredicate= new BTreePredicates(this);
	}
	
	public Predicate getOwner() {
		return owner;
	}
	
	/**
	 * The first predicate fills the empty root; each later one becomes the right child of a new
	 * AND root placed above the old tree.
	 */
	protected void insertElemPredicate(ElementaryPredicate e){
		this.treePredicate.insertLeaf(e);
	}
	
	protected void removeBTNode(BTNode N){
		if (N.element() instanceof ElementaryPredicate){
			this.treePredicate.removeAboveExternal(N);
		}
	}
	
	public BTreePredicates getTreePredicate(){
		return this.treePredicate;
	}
	
	public BTNode getTreeRoot(){
		return this.treePredicate.root();
	}
}
