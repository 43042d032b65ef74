/*
 * Record-store exception raised when a record id has no stored record.
 */
package solterix.javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException {
	public InvalidRecordIDException() {
		super();
	}

	public InvalidRecordIDException(String message) {
		super(message);
	}
}
