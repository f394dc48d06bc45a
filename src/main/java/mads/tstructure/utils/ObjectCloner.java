package mads.tstructure.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Makes deep copies of serializable objects by writing them to a byte array and reading them
 * back. Every object reachable from the copied one must be serializable.
 */
public class ObjectCloner {

	/**
	 * Only static methods; no instances.
	 */
	private ObjectCloner() {
	}

	/**
	 * Returns a deep copy of the given object.
	 * @throws Exception if the object (or an object it refers to) cannot be serialized or read back
	 */
	public static Object deepCopy(Object oldObj) throws Exception {
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(oldObj);
			// Writes out any buffered data so the byte array holds the whole graph before it is
			// read back.
			oos.flush();
			ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bin);
			return ois.readObject();
		} finally {
			// If the writing fails, ois is still null and only oos is closed.
			if (oos != null) oos.close();
			if (ois != null) ois.close();
		}
	} // deepCopy(Object)
}
