package mads.tstructure.core;

/**
 * A synchronization relationship: it constrains the life cycles of the linked objects.
 */
public abstract class TRelationshipSynchronization extends TRelationshipKind {

	/** True if the relationship is derived automatically from the life cycles of the objects. */
	private boolean automatic;

	protected TRelationshipSynchronization(TRelationshipType owner) {
		super(owner);
	}

	/**
	 * The flag is false until set here; the constructor leaves it at its default.
	 */
	public void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}
}
