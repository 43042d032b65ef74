/*
 * Keeps records as files. Each store is a directory named after the store under rootDirectory, and
 * each record is a file "<id>.db" in that directory holding exactly the record's bytes. Reads,
 * updates, deletes and id scans all build the same path and test whether that file exists, so the
 * file tree is the only state apart from the nextRecordId cursor. Paths are built by plain string
 * concatenation with rootDirectory, while the constructor uses the two-argument File form. The two
 * agree only if rootDirectory is set, with a trailing separator, before any store is opened.
 * Authmode, writability, listeners and closing have no effect.
 */
package solterix.javax.microedition.rms;

import solterix.javax.microedition.lcdui.impl.RecordEnumerationImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

public class RecordStore {
	private static final String DB_EXTENSION = ".db";
	public static final int AUTHMODE_PRIVATE = 0;
	public static final int AUTHMODE_ANY = 1;
	private static final int HEADER_SIZE = 2;
	private static final int INDEX_BLOCK_SIZE = 8;
	private static final int BUFFER_SIZE = 16;
	private static final int ALIGNMENT = 16;
	private static final int MAX_NAME_LENGTH = 64;
	private static Vector openStores;
	private static final byte[] NO_DATA = null;
	/**
	 * Fixed at 10 MiB (10485760 bytes). getSizeAvailable returns it without checking disk space or
	 * store size.
	 */
	private static int sizeAvailable = 10 * 1024 * 1024;
	private int version;
	public static String rootDirectory = null;
	Object lock;

	private String displayName;
	private Vector listeners;
	private String separator = "/";
	private String storeName;
	/**
	 * Per-instance cursor for nextRecordId. It starts at -1 so the first call looks at id 0. Every
	 * RecordEnumerationImpl over this store delegates nextRecordId here, so they all share one
	 * cursor.
	 */
	public int currentIndex = -1;

	private RecordStore(String storeName) {
		this.storeName = storeName;
		// Replaces the "/" default with the platform separator before any record path is built.
		this.separator = System.getProperty("file.separator");
		File f = new File(rootDirectory, storeName);
		// The directory is created here, whatever createIfNecessary says, and a failed mkdirs goes
		// unreported.
		if (!f.exists()) {
			if (f.mkdirs()) {
			}
		}
	}

	public static RecordStore openRecordStore(String recordStoreName,
			String vendorName, String suiteName) {
		RecordStore recordStore = openRecordStore(recordStoreName, true, AUTHMODE_ANY, true);
		return recordStore;
	}

	public static RecordStore openRecordStore(String recordStoreName,boolean createIfNecessary) {
		return openRecordStore(recordStoreName, createIfNecessary, AUTHMODE_ANY, true);
	}

	public static RecordStore openRecordStore(String recordStoreName,boolean createIfNecessary, 
			int authmode,boolean writable) {
		RecordStore recordStore=null;
		// Each open builds a new instance, so two opens of the same name share the files but not
		// currentIndex.
		recordStore = new RecordStore(recordStoreName);
		return recordStore;
	}

	private void writeFile(File file,byte[] data)throws IOException{
		OutputStream os = new FileOutputStream(file);
		os.write(data);
		os.flush();
		os.close();
	}

	public static void deleteRecordStore(String recordStoreName) {
		// Deletes only the plain files inside the store's directory and then the directory itself.
		// A subdirectory that is not empty would keep the directory from being removed.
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
		// Lists every entry under the root, whether directory or file. The result is null if the
		// root does not exist.
		return root.list();
	}

	private File recordFile(int recordId) {
		return new File(rootDirectory + storeName + separator + recordId + DB_EXTENSION);
	}

	private int countRecordFiles(){
		// Counts every entry in the store's directory, not only ".db" files. addRecord therefore
		// starts its search at this count.
		String[] nameArry = storeDirectory().list();
		return nameArry == null ? 0 : nameArry.length;
	}

	private File storeDirectory() {
		return new File(rootDirectory + storeName);
	}

	// --------------interface---------------
	public int getRecord(int recordId, byte[] data, int offset)throws InvalidRecordIDException {
		File file = new File(rootDirectory + storeName + separator + recordId + DB_EXTENSION);
		if (!file.exists()) {
			throw new InvalidRecordIDException(recordId + " not exists");
		}

		// Only checks that the record exists; no data is copied into the buffer.
		return recordId;
	}

	/**
	 * The new id is the current file count: with 0.db, 1.db and 2.db the next id is 3. After a
	 * deletion the count can land on an existing id. For example, deleting 0.db leaves a count of
	 * 2, and 2.db exists, so the id advances to the next free one.
	 */
	public int addRecord(byte[] data, int offset, int numBytes)throws RecordStoreException {
		int index = countRecordFiles();
		while (recordFile(index).exists()) {
			index++;
		}
		File file = new File(rootDirectory + storeName + separator + index + DB_EXTENSION);
			
		if (file.exists()) {
			throw new RecordStoreException("file not exists!");
		}

		try{
			if(file.createNewFile()){
				// Arrays.copyOfRange pads with zeros when offset + numBytes runs past data. For
				// example, a 4-byte array with offset 2 and numBytes 4 stores 4 bytes, the last
				// two being zero. An offset greater than data.length throws instead.
				writeFile(file,Arrays.copyOfRange(data, offset, offset + numBytes));
			}else{
				throw new RecordStoreException("Add Record Faild...");
			}
		}catch(IOException e){
			throw new RecordStoreException(e.toString());
		}
		
		return index;
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
		// The filter, comparator and keepUpdated are not passed on, so enumeration always runs
		// over every record in ascending id order.
		return new RecordEnumerationImpl(this);
	}

	public void closeRecordStore() {
		
	}

	public void deleteRecord(int recordId) throws InvalidRecordIDException {
		File file = new File(rootDirectory + storeName + separator + recordId + DB_EXTENSION);
		if (!file.exists()) {
			throw new InvalidRecordIDException(recordId + " not exists");
		}

		if (!file.delete()) {
			// A file that exists but cannot be deleted is also reported as an invalid id.
			throw new InvalidRecordIDException(recordId + " not exists");
		}
	}

	public void setRecordDirty(int recordId, boolean restore) {
		
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)throws RecordStoreException {
		File file = new File(rootDirectory + storeName + separator + recordId + DB_EXTENSION);
		if (!file.exists()) {
			throw new InvalidRecordIDException(recordId + " not exist!");
		}
		try{
			// The old file is replaced by a new one holding only the new bytes. The results of
			// delete and createNewFile are not checked, and a failed write surfaces as a
			// RecordStoreException.
			file.delete();
			file.createNewFile();
			writeFile(file, Arrays.copyOfRange(newData, offset, offset + numBytes));
		}catch(IOException e){
			throw new RecordStoreException(e.toString());
		}
	}

	public void addRecordListener(RecordListener arg0) {
		
	}

	public int getRecordSize(int recordId) {
		// File.length gives 0 for a missing file, so an unknown id reports size 0 instead of
		// throwing.
		return (int)recordFile(recordId).length();
	}

	public void removeRecordListener(RecordListener arg0) {
	
	}

	public String getName() {
		return storeName;
	}

	public byte[] getRecord(int recordId)throws RecordStoreException {
		File file = new File(rootDirectory + storeName + separator + recordId + DB_EXTENSION);
		if (!file.exists()) {
			throw new InvalidRecordIDException(recordId + " not exists");
		}
		
		FileInputStream is;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int offset = 0, remaining = 0, read = 0;
			try{
				// remaining is never changed from 0, so the second test always holds. The loop
				// copies 1024-byte chunks until read returns -1 at end of file.
				while (-1 != (read = is.read(bytes, 0, bytes.length)) && !(0 != remaining && (0 > remaining || 0 >= offset))) {
					offset += read;
					baos.write(bytes, 0, read);
				}
			}catch(IOException e) {
				throw new RecordStoreException("Read Faild!");
			}finally{
				try{
					is.close();
				}catch(IOException e){
				}
			}
			
			return baos.toByteArray();
		} catch (FileNotFoundException e) {
			// Reached only if the file vanishes or cannot be opened after the exists check. The
			// stack trace is printed and the id is then reported as invalid.
			e.printStackTrace();
		}
		
		throw new InvalidRecordIDException(recordId + " not exists");
	}

	public int getVersion() {
		return this.version;
	}

	public int getNumRecords() {
		File rootFile = new File(rootDirectory + storeName + separator);
		// Counts every entry in the directory, the same way countRecordFiles does. It is 0 when
		// the directory is missing.
		String[] nameArray = rootFile.list();
		return nameArray == null ? 0 : nameArray.length;
	}

	public int getSizeAvailable() {
		return sizeAvailable;
	}

	public int getSize() {
		long size = 0;
		File[] files = storeDirectory().listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		// The total is summed as a long and then cast, so stores over Integer.MAX_VALUE bytes
		// wrap.
		return (int) size;
	}

	/**
	 * Returns the highest numeric id among names ending in ".db", skipping names that do not
	 * parse. For example, 0.db, 7.db and x.db give 7. An empty or missing directory gives -1,
	 * which makes nextRecordId return -1 at once.
	 */
	private int maxRecordId() {
		int max = -1;
		String[] names = storeDirectory().list();
		if (names != null) {
			for (String name : names) {
				if (name.endsWith(DB_EXTENSION)) {
					try {
						max = Math.max(max, Integer.parseInt(name.substring(0, name.length() - DB_EXTENSION.length())));
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		return max;
	}

	public long getLastModified() {
		// File.lastModified gives 0 when the directory is missing.
		return (new File(rootDirectory + storeName)).lastModified();
	}

	/**
	 * Scans ids up to the highest existing record id, inclusive. With 0.db and 2.db, successive
	 * calls return 0, 2, then -1. Once -1 is returned,
	 * currentIndex stays past the end, so every later call also returns -1.
	 */
	public int nextRecordId() {
		int	result;
		currentIndex++;
		// The highest id is recomputed on every call, so records added after a scan has started
		// are still reached if their ids exceed the cursor.
		int last = maxRecordId();
		while (currentIndex <= last) {
			File recordFile = recordFile(currentIndex);
			if (recordFile.exists()) {
				result = currentIndex;
				return result;
			}

			currentIndex++;
		}

		result = -1;
		return result;

	}

	boolean isOpen() {
		// Reports open for every instance, even after closeRecordStore.
		return true;
	}
}
