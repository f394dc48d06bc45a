package mads.tstructure.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The list used throughout the schema model: a LinkedList that can also find its Nameable
 * elements by name or by identifier. Elements that are not Nameable are skipped by the searches.
 */
public class TList extends LinkedList {

	/**
	 * Creates an empty list.
	 */
	public TList() {
		super();
	}

	/**
	 * Creates a list holding the elements of the given collection, in its iteration order. The
	 * new list is a copy: later changes to either list do not show in the other.
	 */
	public TList(Collection c) {
		super(c);
	}

	/**
	 * Returns the first element whose name equals the given name, or null if there is none.
	 */
	public Object searchByName(String name) {
		// A null name matches nothing, not even an element whose name is null.
		if (name == null) return null;
		for (Iterator iter = this.iterator(); iter.hasNext();) {
			Object element = iter.next();
			// Exact, case-sensitive comparison. With duplicate names, the earliest element wins.
			if (element instanceof Nameable && name.equals(((Nameable) element).getName()))
				return element;
		}
		return null;
	} // searchByName(String)

	/**
	 * Returns the first element whose identifier equals the given one, or null if there is none.
	 */
	public Object searchByID(String id) {
		// A null identifier matches nothing, not even an element whose identifier is null.
		if (id == null) return null;
		for (Iterator iter = this.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof Nameable && id.equals(((Nameable) element).getID()))
				return element;
		}
		return null;
	} // searchByID(String)
}
