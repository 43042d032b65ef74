/*
 * StoreException subclass, built with or without a message string.
 */
package app.store;

public class ClosedException extends StoreException {

	public ClosedException() {
	}

	public ClosedException(String message) {
		super(message);
	}
}
