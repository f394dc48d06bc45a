package mads.tstructure.core;

/**
 * A topological relationship: it constrains the geometries of the linked objects.
 */
public abstract class TRelationshipTopological extends TRelationshipKind {

	/** True if the relationship is derived automatically from the geometries of the objects. */
	private boolean automatic;

	protected TRelationshipTopological(TRelationshipType owner) {
		super(owner);
	}

	/**
	 * The flag is false until set here; the constructor leaves it at its default.
	 */
	public void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}
}
