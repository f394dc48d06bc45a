/*
 * Names and identifies a query and links it both ways with its schema, creating its algebra
 * expression during construction.
 */
package mads.qstructure.expression;

import mads.qstructure.core.QSchema;

public class Query
{
	private String qName ;
	private String qID ;
	private QSchema refQSchema;
	private AlgExpression algExpression ;
	private String textExpression ;
	
	/**
	 * The schema is told about this query before the algebra expression is created, so a null
	 * schema fails here with a NullPointerException.
	 */
	public Query(QSchema qSchema)
	{
		refQSchema = qSchema;
		refQSchema.setQuery(this);
		algExpression = new AlgExpression(this);
	}
	
	private QSchema getQSchema()
	{
		return refQSchema ;
	}
	
	public void setName (String newName)
	{
		this.qName = newName ;
	}
	
	public String getName ()
	{
		return qName ;
	}
	
	public void setID (String newID)
	{
		this.qID = newID ;
	}
	
	public String getId ()
	{
		return qID ;
	}
	
	public AlgExpression getAlgebraExpression ()
	{
		return algExpression ;
	}
	
	public String getTextExpression ()
	{
		return textExpression ;
	}
}
