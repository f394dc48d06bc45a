package mads.tstructure.core;

/**
 * A maybe link between two object types or two relationship types: an instance of one may also be
 * an instance of the other. Created by TType.addMaybe.
 */
public class TMaybe extends TLink {

	TMaybe(TType type1, TType type2) {
		this.type1 = type1;
		this.type2 = type2;
		// Both types register the link, and delete unregisters it from both, so the link is found
		// from either end.
		type1.regMaybe(this);
		type2.regMaybe(this);
	}

	public TType getType1() {
		return type1;
	}

	public TType getType2() {
		return type2;
	}

	/**
	 * Removes the link from both types.
	 */
	public void delete() {
		type1.unregMaybe(this);
		type2.unregMaybe(this);
	}
}
