package solterix.javax.microedition.rms;

/**
 * Subtype of RecordStoreException, so handlers for that type also catch this one.
 */
public class RecordStoreNotFoundException extends RecordStoreException{
	public RecordStoreNotFoundException() {
		super();
	}

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
