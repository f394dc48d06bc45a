/*
 * Logical connector coded as an integer kind, where 191 reads as AND and 192 as OR; getText gives
 * an empty string for any other code, and changeKind toggles only between those two codes, leaving
 * others unchanged.
 */
package mads.qstructure.expression;

public class LogicalConnector {
	private int kind;
	
	public LogicalConnector(int kind) {
		this.kind = kind;
		validate();
	}
	
	public int getKind() {
		return this.kind;
	}
	
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	// switches between AND (191) and OR (192)
	public void changeKind() {
		if (this.kind == 191) {
			this.kind = 192;
		}
		else if (this.kind == 192) {
			this.kind = 191;
		}
	}
	
	public String getText() {
		String text = "";
		if (this.kind == 191) {
			return "AND";
		}
		else if (this.kind == 192) {
			text = "OR";
		}
		return text;
	}
	
	private void validate() {
		
	}
}
