/*
 * Unary operator holding a predicate; construction registers it as the algebra expression's
 * operator.
 */
package mads.qstructure.expression;

public class Selection extends UnaryOperator {
    private Predicate predicate;

    public Selection(AlgExpression alg) {
        super(alg);
        alg.setOperator (this) ;
    }


    protected void setPredicate (Predicate pred)
    {
        this.predicate = pred ;
    }

	public Predicate getPredicate ()
	{
		return predicate ;
	}
}
