/*
 * Contract for walking a store's records forward or backward, by data or by id, with counting,
 * rebuild and reset.
 */
package solterix.javax.microedition.rms;

public interface RecordEnumeration {
	int numRecords();

	void keepUpdated(boolean keepUpdated);

	byte[] nextRecord() throws RecordStoreException;

	int nextRecordId();

	byte[] previousRecord();

	int previousRecordId();

	boolean hasNextElement();

	boolean hasPreviousElement();

	void rebuild();

	void reset();

	boolean isKeepUpdated();

	void destroy();

	int getCurrentIndex();

	int countRecords();
}
