package solterix.javax.microedition.rms;

/**
 * Subtype of RecordStoreException, so handlers for that type also catch this one.
 */
public class RecordStoreFullException extends RecordStoreException {
	public RecordStoreFullException() {
		super();
	}

	public RecordStoreFullException(String message) {
		super(message);
	}
}
