package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.TList;

/**
 * A group of links drawn together, such as the is-a links of one generalisation. Every link of
 * the group lists the group among its groups.
 */
public class TGroup implements Serializable {

	private final TList links = new TList();

	/**
	 * Creates the group of the given links.
	 */
	public TGroup(TList links) {
		for (Iterator i = links.iterator(); i.hasNext();) {
			TLink link = (TLink) i.next();
			this.links.add(link);
			// The link is told about the group, so both sides list each other. The group keeps its
			// own list, independent of the argument.
			link.addGroup(this);
		}
	}

	/**
	 * Returns the links of the group.
	 */
	public TList getTLink() {
		return new TList(links);
	}
}
