package solterix.javax.microedition.rms;

/**
 * Base class of every store exception in this package. Catching it also catches the subtypes.
 */
public class RecordStoreException extends Exception {
	public RecordStoreException() {
		super();
	}	
	public RecordStoreException(String message) {		
		super(message);
	}

}
