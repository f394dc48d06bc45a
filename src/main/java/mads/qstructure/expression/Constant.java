/*
 * Constant operand of a predicate expression, holding its value as a string together with the
 * TDomain giving its type; both are set separately after construction and stay null until then.
 */
package mads.qstructure.expression;

import mads.tstructure.domains.TDomain;

public class Constant {
	private PredicateExpression owner;
	private String predefinedDomainValue;
	private TDomain predefinedDomainType;
 
	public Constant(PredicateExpression owner) {
		this.owner = owner;
	}
	
	public void setPredefinedDomainValue(String predefDom) {
		this.predefinedDomainValue = predefDom;
	}
	
	public String getPredefinedDomainValue() {
		return predefinedDomainValue;
	}
	
	public void setPredefinedDomainType(TDomain predefinedDomainType) {
		this.predefinedDomainType = predefinedDomainType;
	}
	
	public TDomain getPredefinedDomainType() {
		return predefinedDomainType;
	}
	
	public void validate() {
		
	}
    
	public PredicateExpression getOwner() {
		return this.owner;
	}
}
