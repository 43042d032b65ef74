/*
 * FileStore throws it when no file exists for a record id.
 */
package app.store;

public class NotFoundException extends StoreException {
	public NotFoundException() {
	}

	public NotFoundException(String message) {
		super(message);
	}
}
