package mads.tstructure.utils;

/**
 * An element of a schema or query schema that has a name and an identifier. TList looks its
 * elements up through this interface (searchByName, searchByID), and the tree and combo box
 * renderers show getName() for any Nameable.
 */
public interface Nameable {

	/**
	 * Returns the name of the element.
	 */
	public String getName();

	/**
	 * Returns the identifier of the element, as used for the id/idref attributes of the XML files.
	 */
	public String getID();
}
