/*
 * Offers the same calls as FileStore but stores no records. The constructor only prepares a
 * DbHelper for a table with an integer id column and a blob column. Every record method does
 * nothing or returns a constant: findNextIndex gives -1, readBytes null, and count, readRecord,
 * appendRecord and getRecordSize 0. Only getName, listRoots and deleteStore use real state, namely
 * the name and the files under rootPath.
 */
package app.store;

import java.io.File;

public class SqlStore {

	public static final int MODE_READ = 0;
	public static final int MODE_WRITE = 1;
	private static final String RECORD_SUFFIX = ".db";
	private static int maxSize = 0xa00000;
	/**
	 * Starts null. listRoots builds a File from it, which throws NullPointerException until a path
	 * has been assigned.
	 */
	public static String rootPath = null;
	Object lock;
	public int index;
	private String name;
	DbHelper helper;

	private SqlStore(String name) {
		index = -1;
		this.name = name;
		// For the name scores, the statement is CREATE TABLE scores ( F_ID INTEGER PRIMARY KEY,
		// F_BLOB BLOB ), and the same name also names the database.
		String sql = (new StringBuilder()).append("CREATE TABLE ").append(name)
				.append(" ( F_ID INTEGER PRIMARY KEY, F_BLOB BLOB )").toString();
		helper = DbHelper.create(null, name, sql);
	}

	public static String[] listRoots() {
		return (new File(rootPath)).list();
	}

	public static SqlStore open(String name, boolean wait, int flags,
			boolean fileCase) {
		return new SqlStore(name);
	}

	public static void deleteStore(String name) {
		File dstFile = new File((new StringBuilder()).append(rootPath).append(name).toString());
		if (dstFile.isDirectory()) {
			File files[] = dstFile.listFiles();
			int fileCount = files.length;
			for (int i = 0; i < fileCount; i++) {
				File f = files[i];
				f.delete();
			}

		}
		// Runs after the directory has been emptied, so one call removes either a store directory
		// or a plain file with that name.
		if (dstFile.exists())
			dstFile.delete();
	}

	public static SqlStore createStore(String name, String prefix,
			String revision) {
		return open(name, true, MODE_WRITE, true);
	}

	public static SqlStore openStore(String name, boolean wait) {
		return open(name, wait, MODE_WRITE, true);
	}

	public void commit() {
	}

	public int getLimit() {
		// Returns getSize, so the limit and the size are both the fixed maxSize.
		return getSize();
	}

	public int findNextIndex() {
		return -1;
	}

	public int readRecord(int index, byte data[], int size) {
		return 0;
	}

	public void writeRecord(int index, byte data[], int offset, int len) {
	}

	public void addListener(StoreListener listener) {
	}

	public void removeListener(StoreListener listener) {
	}

	public void deleteRecord(int index) {
	}

	public int getRecordSize(int index) {
		return 0;
	}

	public byte[] readBytes(int index) {
		return null;
	}

	public long getLastModified() {
		return 0L;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return maxSize;
	}

	public int getVersion() {
		return 0;
	}

	public void setLocked(int type, boolean value) {
	}

	public int appendRecord(byte data[], int offset, int length) {
		return 0;
	}

	public int count() {
		return 0;
	}
}
