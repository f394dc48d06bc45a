/*
 * Unary operator holding a predicate and an untyped scope; construction registers it as the
 * algebra expression's operator.
 */
package mads.qstructure.expression;

public class Reduction extends UnaryOperator {

	private Predicate predicate;
	private Object scope;
	
	public Reduction(AlgExpression alg) {
	super(alg);
	alg.setOperator(this);
	}

	/**
	 * Only classes in this package can set the predicate.
	 */
	protected void setPredicate (Predicate pred)
	{
	this.predicate = pred;
	}
	
	public Predicate getPredicate ()
	{
	return predicate ;
	}
	
	public void setScope (Object obj)
    {
        this.scope = obj ;
    }

    public Object getScope ()
    {
        return scope ;
    }
	
}
