package mads.qstructure.core;

import mads.tstructure.core.TMaybe;

public class QMaybe extends QLink {
	protected TMaybe ownRef = null;

	/**
	 * Removes this link from whichever of its two ends is set, so it works when an end is null.
	 */
	public void delete() {
		QType t1 = this.getType1();
		QType t2 = this.getType2();
		if (t1 != null)	{
			t1.removeMaybe(this);
		}

		if (t2 != null)	{
			t2.removeMaybe(this);
		}
	}

	public QType getType1() {
		return (QType)type1;
	}

	public QType getType2() {
		return (QType)type2;
	}

}
