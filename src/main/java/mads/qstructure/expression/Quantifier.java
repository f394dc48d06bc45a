/*
 * Holds the quantifier kind for a variable and renders that kind as the matching logical symbol.
 */
package mads.qstructure.expression;

public class Quantifier {

	private Variable owner;
	protected int kind; // 114: exists, 115: for all
	
	public Quantifier(Variable variable, int kind)
	{
	owner = variable;
	this.kind = kind;
	}
	
    protected void validate() {
    	
    }
    
    public int getKind() {
        return kind;
    }
    
    public void setKind (int kind) {
    	this.kind = kind;
    }
    
    /**
     * Swaps 114 and 115; any other kind value stays unchanged.
     */
    public void changeKind() {
    	if (this.kind == 114)
    		this.kind = 115;
    	else if (this.kind == 115)
    			this.kind = 114;
    }
    
    /**
     * Any kind other than 114 or 115 yields an empty string.
     */
    public String getText() {
    	String text = "";
    	if (kind == 114)
    		text = "∃";
    		else if (this.kind == 115)
    				text = "∀";
    	return text;
    }
}
