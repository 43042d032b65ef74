/*
 * StoreException subclass, built with or without a message string.
 */
package app.store;

public class InvalidStateException extends StoreException {

	public InvalidStateException() {
	}

	public InvalidStateException(String message) {
		super(message);
	}
}
