/*
 * Checked base exception that every store exception here extends.
 */
package app.store;

public class StoreException extends Exception {

	public StoreException() {
	}

	public StoreException(String message) {
		super(message);
	}
}
