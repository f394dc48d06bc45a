package mads.tstructure.core;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * Metadata of a schema: when it was last modified, and user-defined entries kept as three
 * parallel lists (the n-th name goes with the n-th type and the n-th value).
 */
public class TMetadata implements Serializable {

	private Date lastModified = new Date();
	private Vector customName = new Vector();
	private Vector customType = new Vector();
	private Vector customValue = new Vector();

	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * Returns the list itself, not a copy. Entries must be added to and removed from all three
	 * lists together so that the n-th entries keep matching.
	 */
	public Vector getCustomName() {
		return customName;
	}

	public Vector getCustomType() {
		return customType;
	}

	public Vector getCustomValue() {
		return customValue;
	}
}
