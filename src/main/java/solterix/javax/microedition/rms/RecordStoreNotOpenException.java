package solterix.javax.microedition.rms;

/**
 * Subtype of RecordStoreException, so handlers for that type also catch this one.
 */
public class RecordStoreNotOpenException extends RecordStoreException{
	public RecordStoreNotOpenException() {
		super();
	}

	public RecordStoreNotOpenException(String message){
		super(message);
	}
}
