/*
 * Lays out a record store over SQLite, with one database per store and, for each, a table of
 * integer ids and blob data named after the store. The table is created by the helper's onCreate
 * only when SQLiteOpenHelper first opens the database, and nothing here opens it. The record
 * methods return fixed values (0, null or -1) and store nothing. deleteRecordStore and
 * listRecordStores work on the file tree under rootDirectory, the same way RecordStore does.
 */
package solterix.javax.microedition.rms;

import java.io.File;

public class SQLRecordStore {
	private static final String DB_EXTENSION = ".db";
	public static final int AUTHMODE_PRIVATE = 0;
	public static final int AUTHMODE_ANY = 1;
	/**
	 * Fixed at 10 MiB. getSizeAvailable and getSize both return this value.
	 */
	private static int sizeAvailable = 10 * 1024 * 1024;
	public static String rootDirectory = null;
	Object lock;

	private String storeName;
	public int currentIndex = -1;
	DatabaseHelper dbHelper;

	private SQLRecordStore(String storeName){
		this.storeName = storeName;

		// No Context is passed to the helper
		this.dbHelper = DatabaseHelper.create(null, storeName, "CREATE TABLE "+storeName+" ( F_ID INTEGER PRIMARY KEY, F_BLOB BLOB )");
	}

	public static SQLRecordStore openRecordStore(String recordStoreName,
			String vendorName, String suiteName) {
		SQLRecordStore recordStore = openRecordStore(recordStoreName, true, AUTHMODE_ANY, true);
		return recordStore;
	}

	public static SQLRecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary) {
		return openRecordStore(recordStoreName, createIfNecessary, AUTHMODE_ANY, true);
	}

	public static SQLRecordStore openRecordStore(String recordStoreName,
		boolean createIfNecessary, int authmode, boolean writable) {
			
		SQLRecordStore recordStore = null;
		
		// A new instance and a new helper are built on every open, whatever the flags say.
		recordStore = new SQLRecordStore(recordStoreName);
		return recordStore;
	}

	public static void deleteRecordStore(String recordStoreName) {
		// Removes the plain files in the store's directory and then the directory itself. The name
		// is concatenated directly, so rootDirectory needs a trailing separator.
		File file = new File(rootDirectory + recordStoreName);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
		if (file.exists()) {
			file.delete();
		}
	}
	public static String[] listRecordStores() {
		File root = new File(rootDirectory);
		return root.list();
	}
	// --------------interface---------------
	public int getRecord(int recordId, byte[] data, int offset) {

		return 0;
	}

	public int addRecord(byte[] data, int offset, int numBytes) {
		return 0;
	}

	public void closeRecordStore() {

	}

	public void deleteRecord(int recordId) {

	}

	public void setRecordDirty(int recordId, boolean restore) {

	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) {

	}

	public void addRecordListener(RecordListener arg0) {

	}

	public int getRecordSize(int recordId) {
		return 0;
	}

	public void removeRecordListener(RecordListener arg0) {

	}

	public String getName() {
		return storeName;
	}

	public byte[] getRecord(int recordId) {

		return null;
	}

	public int getVersion() {
		return 0;
	}

	public int getNumRecords() {
		return 0;
	}

	public int getSizeAvailable() {
		return sizeAvailable;
	}

	public int getSize() {
		// Reports the fixed available size, 10 MiB, not the size of any stored data.
		return getSizeAvailable();
	}

	public long getLastModified() {
		return 0L;
	}

	public int nextRecordId() {
		return -1;
	}

}
