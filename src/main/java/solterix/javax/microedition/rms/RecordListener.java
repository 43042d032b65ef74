/*
 * Callbacks that receive the store and the record id when a record is added, changed or deleted.
 */
package solterix.javax.microedition.rms;

public interface RecordListener {
	public void recordAdded(RecordStore recordStore, int recordId);

	public void recordChanged(RecordStore recordStore, int recordId);

	public void recordDeleted(RecordStore recordStore, int recordId);
}
