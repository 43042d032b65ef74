/*
 * StoreException subclass, built with or without a message string.
 */
package app.store;

public class UnsupportedException extends StoreException {

	public UnsupportedException() {
	}

	public UnsupportedException(String message) {
		super(message);
	}
}
