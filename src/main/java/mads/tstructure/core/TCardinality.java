package mads.tstructure.core;

import java.io.Serializable;

/**
 * Cardinality of an attribute definition or of a role: a minimum and a maximum, kept as text
 * ("0", "1", "n" ...), and the kind of collection the values form.
 */
public class TCardinality implements Serializable {

	/** The values form a set (the default). */
	public static final int SET = 520;
	/** The values form a bag. */
	public static final int BAG = 521;
	/** The values form a list. */
	public static final int LIST = 523;

	/**
	 * Bounds are kept as text so a symbol such as "n" fits. Neither bound is parsed or compared
	 * here, and kind is stored as given.
	 */
	private String min;
	private String max;
	private int kind;

	/**
	 * Creates a cardinality of kind set.
	 */
	public TCardinality(String min, String max) {
		this(min, max, SET);
	}

	/**
	 * Creates a cardinality of the given kind (SET, BAG or LIST).
	 */
	public TCardinality(String min, String max, int kind) {
		this.min = min;
		this.max = max;
		this.kind = kind;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}

	public int getKind() {
		return kind;
	}
}
