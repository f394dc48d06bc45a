package mads.tstructure.domains;

import java.io.Serializable;

/**
 * The cardinality of a component attribute: a minimum, a maximum (as written in the schema, e.g.
 * "0", "1", "n") and a collection kind, 520 set, 521 bag or 523 list.
 */
public class TDomainCardinality implements Serializable {

	/**
	 * Kept as text, so an unbounded maximum such as "n" fits. Nothing here compares min with max.
	 */
	protected String min;
	protected String max;
	protected int kind;

	/**
	 * Creates a set cardinality (kind 520).
	 */
	public TDomainCardinality(String min, String max) {
		// Without a kind, the cardinality is a set.
		this(min, max, 520);
	}

	public TDomainCardinality(String min, String max, int kind) {
		this.min = min;
		this.max = max;
		this.kind = kind;
	}
}
